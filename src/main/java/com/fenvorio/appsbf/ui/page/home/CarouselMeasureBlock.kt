/*
 * Places carousel cells as a placement lambda: every measurable is measured with the same
 * constraints and placed at y 0, with a lone child at the origin.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import com.fenvorio.applib.api.QuotationPartsFindListByRandomResponseDatum

private class CarouselMeasureBlock(
    private val measurables: List<Measurable>,
    private val constraints: Constraints,
    private val offsetIndex: Int,
    private val items: List<List<QuotationPartsFindListByRandomResponseDatum>>,
    private val offsetX: Float,
    private val cellWidth: Int,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) {
            if (measurables.size == 1) {
                measurables[0].measure(constraints).place(0, 0)
            } else {
                measurables.forEachIndexed { i, measurable ->
                    val placeable = measurable.measure(constraints)
                    // Wrap the cell position around the item count, then shift by the drag offset
                    val value = (i + offsetIndex + items.size) % items.size
                    // With cellWidth 100 and offsetX 0 those slots land at x 0, 100 and -100, so
                    // the wrapped cell sits left of the first.
                    val x = offsetX - offsetIndex * cellWidth + value * cellWidth
                    placeable.place(x.toInt(), 0)
                }
            }
        }
    }
}
