/*
 * Draws a thin grey vertical line down the left edge of a DrawScope, from the top-left corner to
 * the bottom.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.fenvorio.applib.ui.U

private object LeftEdgeDrawer : Function1<DrawScope, Unit> {

    override fun invoke(behind: DrawScope) {
        // The width scales by U.ratio * U.density.
        behind.drawLine(
            color = Color(0xffcccccc),
            start = Offset.Zero,
            end = Offset(0f, behind.size.height),
            strokeWidth = 0.5f * U.ratio * U.density,
        )
    }

}
