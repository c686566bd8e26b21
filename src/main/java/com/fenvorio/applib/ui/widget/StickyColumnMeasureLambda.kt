/*
 * Lays out children as a vertical stack shifted by the scroll amount, so that children whose
 * parent data is LayoutStickyImpl stay pinned at the top once scrolled past. Each child's
 * unscrolled top is built up in inlineYOffset and decides whether a sticky child pins. isSticky is
 * state shared across layout passes, so onStickyChanged fires only on transitions.
 * onStickyYMeasured receives the last sticky child's position after all children are placed.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

/** Placement block of StickyColumn's measure policy. */
private class StickyColumnMeasureLambda(
    private val scrollAll: Float,
    private val ps: List<Placeable>,
    private val horizontalAlignment: Alignment.Horizontal,
    private val cs: Constraints,
    private val onStickyChanged: ((Boolean) -> Unit)?,
    private val onStickyYMeasured: ((Float) -> Unit)?,
    private val isSticky: MutableState<Boolean>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // Scroll is truncated toward zero, so a value of -12.7 becomes -12.
        val offset = scrollAll.toInt()
        var stickyY = 0
        var inlineYOffset = 0
        var x: Int
        var y: Int
        var zIndex: Float

        for (item in ps) {
            // Any alignment other than CenterHorizontally places at 0; for example, maxWidth 300
            // and width 100 give x = 100.
            x = if (horizontalAlignment == Alignment.CenterHorizontally) (cs.maxWidth - item.width) / 2 else 0
            val stickyData = item.parentData as? LayoutStickyImpl
            when {
                stickyData != null -> {
                    // Pins once the scrolled top would reach or pass 0; at inlineYOffset 100,
                    // offset -120 pins, while offset -50 gives y = 50.
                    val shouldBeSticky = offset <= -inlineYOffset
                    when {
                        shouldBeSticky -> {
                            y = 0
                            zIndex = 1f
                            when {
                                // Guarded by the flag, so the callback runs only on a change
                                // rather than on every pass.
                                onStickyChanged != null && !isSticky.value -> {
                                    isSticky.value = true
                                    onStickyChanged.invoke(true)
                                }
                            }
                        }
                        else -> {
                            y = offset + inlineYOffset
                            zIndex = 1f
                            when {
                                onStickyChanged != null && isSticky.value -> {
                                    isSticky.value = false
                                    onStickyChanged.invoke(false)
                                }
                            }
                        }
                    }
                    // Taken before this child's height is added, so it is the child's unscrolled
                    // top.
                    stickyY = inlineYOffset
                }
                else -> {
                    y = offset + inlineYOffset
                    zIndex = 0f
                }
            }
            // Added after positioning, so every later child's base is the sum of the heights above
            // it.
            inlineYOffset += item.height
            with(scope) { item.place(x, y, zIndex) }
        }

        // Reports the negated offset of the last sticky item
        onStickyYMeasured?.invoke(-stickyY.toFloat())
    }
}
