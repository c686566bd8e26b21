/*
 * Records where a drag begins by keeping only the horizontal coordinate of the position, then sets
 * the dragging flag true.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private class DragStartHandler(
    private val dragStart: MutableState<Float>,
    private val isDragging: MutableState<Boolean>,
) : (Offset) -> Unit {
    override fun invoke(position: Offset) {
        dragStart.value = position.x
        isDragging.value = true
    }
}
