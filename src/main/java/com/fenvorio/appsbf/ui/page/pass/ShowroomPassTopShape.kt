/*
 * Builds a generic outline whose top corners are rounded outward with convexRadius and whose
 * bottom corners are cut inward by quarter circles of sunkenRadius centered on the bottom corners.
 * The path is traced clockwise from the top edge.
 */
package com.fenvorio.appsbf.ui.page.pass

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** 凸圆为正，凹圆为负 */
class ShowroomPassTopShape: Shape {

    /**
     * Arc angles follow screen coordinates: 0° points right and positive sweeps turn clockwise, so
     * 270° is the top of a circle.
     */
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path()

        path.moveTo(sunkenRadius, 0f)

        path.lineTo(size.width - convexRadius, 0f)
        // Example: width 300, convexRadius 16 gives the oval (268,0)-(300,32), whose arc runs from
        // (284,0) to (300,16).
        path.arcTo(
            Rect(
                size.width - convexRadius * 2,
                0f,
                size.width,
                convexRadius * 2
            ),
            270f,
            90f,
            false
        )

        path.lineTo(size.width, size.height - sunkenRadius)
        // Centered on the bottom-right corner. With size 300×100 and sunkenRadius 10, it runs
        // counter-clockwise from (300,90) to (290,100), bending into the shape.
        path.arcTo(
            Rect(
                size.width - sunkenRadius,
                size.height - sunkenRadius,
                size.width + sunkenRadius,
                size.height + sunkenRadius
            ),
            270f,
            -90f,
            false
        )

        path.lineTo(sunkenRadius, size.height)
        // Centered on (0, height), it sweeps from (sunkenRadius, height) back to (0, height -
        // sunkenRadius).
        path.arcTo(
            Rect(
                -sunkenRadius,
                size.height - sunkenRadius,
                sunkenRadius,
                size.height + sunkenRadius
            ),
            0f,
            -90f,
            false
        )

        path.lineTo(0f, size.height)
        // This arc starts at (0, convexRadius), so a straight edge joins it from the current
        // point. It ends at (convexRadius, 0).
        path.arcTo(
            Rect(
                0f,
                0f,
                convexRadius * 2,
                convexRadius * 2
            ),
            180f,
            90f,
            false
        )

        // There is no close() call, so filling the outline joins the last point back to the start
        // along the top edge.
        return Outline.Generic(path)
    }
}
