/*
 * Gives a corner tag its outline: a closed four-point path whose slanted left edge is drawn by
 * close().
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** 角标形状: 右上角的标签, 左边从顶部斜向右下, 底边比顶边短半个高度 */
class SubscriptShape : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(size.width, 0f)
        path.lineTo(size.width, size.height)
        // With size 40×20 the bottom starts at x = 10, leaving a 30-wide bottom under a 40-wide
        // top.
        path.lineTo(size.height / 2, size.height)
        path.close()
        return Outline.Generic(path)
    }
}
