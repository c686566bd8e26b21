/*
 * Adds each delta to the shared scroll total with no clamping in either direction.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState

private class StickyColumnPreviewScrollLambda(
    private val scrollAll: MutableState<Float>,
) : (Float) -> Unit {
    override fun invoke(d: Float) {
        scrollAll.value += d
    }
}
