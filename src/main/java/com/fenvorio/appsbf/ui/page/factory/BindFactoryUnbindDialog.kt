/*
 * Draws a fixed-size card asking whether to unbind the current factory, with a prompt area above a
 * row of two buttons. The caller learns the choice only through onConfirm: the left button passes
 * false and the right one passes true. The card holds no state and nothing here hides it, so the
 * caller must remove it after the callback. Every size is multiplied by U.ratio, so the whole
 * layout scales together.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.U

/**
 * Shared by clip and border so the white fill and the outline follow the same rounded corners; at
 * a ratio of 1.0 the radius is 15 dp.
 */
private val shape = RoundedCornerShape((15 * U.ratio).dp)

@Composable
fun BindFactoryUnbindDialog(
    onConfirm: ((Boolean) -> Unit)? = null,
) {

    // Colors and font sizes come from whatever LocalSbfTypography provides above this call, not
    // from values fixed here.
    val typography = LocalSbfTypography.current

    // clip runs before background, so the white fill is cut to the rounded shape instead of
    // showing square corners.
    Column(
        modifier = Modifier
            .size(
                width = (320 * U.ratio).dp,
                height = (150 * U.ratio).dp,
            )
            .clip(shape = shape)
            .border((0.5f * U.ratio).dp, Color(0xFF707070), shape = shape)
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the prompt all the height the 61-unit button row leaves; at a ratio of
        // 1.0 that is 150 - 61 = 89 dp.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "确定解除绑定当前工厂？",
                color = typography.dialog5Body.color,
                fontSize = typography.dialog5Body.fontSize,
                fontWeight = typography.dialog5Body.fontWeight,
            )
        }
        Row(
            modifier = Modifier
                .height((61 * U.ratio).dp)
                .fillMaxWidth()
                .drawBehind {
                    // Draws a thin separator along the top edge of the button row; strokeWidth is
                    // in pixels, so it is also multiplied by U.density.
                    drawLine(
                        color = Color(0xFFE8E8E8),
                        strokeWidth = U.ratio * 0.5f * U.density,
                        start = Offset.Zero,
                        end = Offset(size.width, 0f)
                    )
                },
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable() {
                        // Cancel reports false; when onConfirm is null, as in the preview, the tap
                        // does nothing.
                        onConfirm?.invoke(false)
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "取消",
                    color = typography.dialog5ButtonNo.color,
                    fontSize = typography.dialog5ButtonNo.fontSize,
                    fontWeight = typography.dialog5ButtonNo.fontWeight,
                )
            }
            // The two equal weights split the row in half, so each tap target spans half the width
            // and the full row height.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable() {
                        onConfirm?.invoke(true)
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "确定",
                    color = typography.dialog5ButtonYes.color,
                    fontSize = typography.dialog5ButtonYes.fontSize,
                    fontWeight = typography.dialog5ButtonYes.fontWeight,
                )
            }
        }
    }
}

@Preview
@Composable
fun BindFactoryUnbindDialogPreview() {
    DesignPreview {
        // Called with no callback, so the preview shows the layout only.
        BindFactoryUnbindDialog()
    }
}
