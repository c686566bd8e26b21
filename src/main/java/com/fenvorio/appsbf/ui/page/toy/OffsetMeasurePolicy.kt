/*
 * Compose measure policy that measures each child with the parent's constraints unchanged, then
 * fills the maximum size and places the children in sequence at y zero, starting from the shared
 * Animatable offset.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal class OffsetMeasurePolicy(private val offsetX: Animatable<Float, AnimationVector1D>) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val placeables = measurables.map { measurable ->
            measurable.measure(constraints = constraints)
        }
        // Children are laid out in a row, shifted horizontally by the current offset.
        return layout(constraints.maxWidth, constraints.maxHeight) {
            // toInt truncates toward zero, so an offset of -120.7 places the first child at x =
            // -120.
            var xPosition = offsetX.value.toInt()
            for (placeable in placeables) {
                placeable.place(xPosition, 0)
                // Each child starts where the previous one ended: widths 300 and 300 with offset
                // -100 give x positions -100 and 200.
                xPosition += placeable.width
            }
        }
    }

}
