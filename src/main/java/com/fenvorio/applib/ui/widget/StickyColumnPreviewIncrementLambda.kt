/*
 * Raises the shared box count by one per call while it is 20 or less, topping out at 21.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState

private class StickyColumnPreviewIncrementLambda(
    private val boxCount: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        boxCount.value += if (boxCount.value > 20) 0 else 1
    }
}
