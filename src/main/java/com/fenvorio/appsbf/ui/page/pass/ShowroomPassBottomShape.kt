/*
 * Outlines a box whose top corners are cut by inward quarter circles of sunkenRadius centred on
 * the corners and whose bottom corners are rounded outward by convexRadius, traced clockwise from
 * the top-left.
 */
package com.fenvorio.appsbf.ui.page.pass

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class ShowroomPassBottomShape : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        return Outline.Generic(Path().also { filePath ->
            filePath.moveTo(sunkenRadius, 0f)
            filePath.lineTo(size.width - sunkenRadius, 0f)
            // The circle is centred on the top-right corner and the -90 sweep bends inward: with
            // width 300 and radius 10 the arc runs from (290, 0) to (300, 10).
            filePath.arcTo(
                Rect(
                    size.width - sunkenRadius, -sunkenRadius,
                    size.width + sunkenRadius, sunkenRadius
                ), 180f, -90f, false
            )
            filePath.lineTo(size.width, size.height - convexRadius)
            // Bottom-right corner, from angle 0 on the right edge to 90 on the bottom edge.
            filePath.arcTo(
                Rect(
                    size.width - convexRadius * 2, size.height - convexRadius * 2,
                    size.width, size.height
                ), 0f, 90f, false
            )

            filePath.lineTo(convexRadius, size.height)
            filePath.arcTo(
                Rect(
                    0f, size.height - convexRadius * 2,
                    convexRadius * 2, size.height
                ), 90f, 90f, false
            )

            filePath.lineTo(0f, size.height)
            // Top-left notch from (0, sunkenRadius) back to the starting point (sunkenRadius, 0).
            filePath.arcTo(
                Rect(
                    -sunkenRadius, -sunkenRadius,
                    sunkenRadius, sunkenRadius
                ), 90f, -90f, false
            )
        })
    }
}
