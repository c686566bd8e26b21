/*
 * Lowers the shared box count by one per call, stopping once it reaches zero.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState

private class StickyColumnPreviewDecrementLambda(
    private val boxCount: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        boxCount.value -= if (boxCount.value <= 0) 0 else 1
    }
}
