/*
 * Marks a drag as finished by setting the held dragging state to false.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.MutableState

private class DragEndHandler(
    private val isDragging: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isDragging.value = false
    }
}
