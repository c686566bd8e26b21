/*
 * Draws a thin light-grey line along the bottom edge of a DrawScope, as a reusable object of the
 * lambda type.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.fenvorio.applib.ui.U

private object BehindLinesDrawer : Function1<DrawScope, Unit> {

    override fun invoke(behind: DrawScope) {
        // Both ends overhang the sides by 15 units, each scaled by U.ratio * U.density.
        behind.drawLine(
            color = Color(0xfff5f5f5),
            start = Offset(-15f * U.ratio * U.density, behind.size.height),
            end = Offset(behind.size.width + 15f * U.ratio * U.density, behind.size.height),
            strokeWidth = 0.5f * U.ratio * U.density,
        )
    }

}
