/*
 * Draws a line along the bottom edge of the drawing area, from left to right. The stroke width
 * scales with U.ratio and U.density; for example, a ratio of 2 and a density of 3 give a 3px
 * stroke.
 */
package com.fenvorio.applib.ui.picker

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.fenvorio.applib.ui.U

private val PickDividerDraw: DrawScope.() -> Unit = {
    drawLine(
        color = Color(0xFFEDEDED),
        start = Offset(0f, size.height),
        end = Offset(size.width, size.height),
        strokeWidth = 0.5f * U.ratio * U.density
    )
}
