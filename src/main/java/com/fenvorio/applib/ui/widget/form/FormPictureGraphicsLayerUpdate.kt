/*
 * Copies scale, rotation and offset from three Compose states onto a graphics layer each time it
 * runs, as a function that fits where a GraphicsLayerScope block is expected.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * 图片图层状态变化
 * 对图层的缩放、旋转和位置进行变换
 *
 * @property scaleDelegate 缩放状态
 * @property rotationDelegate 旋转状态
 * @property offsetDelegate 偏移状态
 */
class FormPictureGraphicsLayerUpdate(
    private val scaleDelegate: MutableState<Float>,
    private val rotationDelegate: MutableState<Float>,
    private val offsetDelegate: MutableState<Offset>
) : Function1<GraphicsLayerScope, Unit> {

    /**
     * States are read on every call, so the latest values apply.
     */
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // One scale on both axes keeps proportions; 2f doubles width and height.
        graphicsLayer.scaleX = scaleDelegate.value
        graphicsLayer.scaleY = scaleDelegate.value
        graphicsLayer.rotationZ = rotationDelegate.value
        graphicsLayer.translationX = offsetDelegate.value.x
        graphicsLayer.translationY = offsetDelegate.value.y
    }

}
