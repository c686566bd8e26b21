/*
 * Moves an animated offset by each horizontal drag delta, launching a coroutine per update because
 * snapTo suspends and this callback does not.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class DragUpdateHandler(
    private val coroutineScope: CoroutineScope,
    private val offset: Animatable<Float, AnimationVector1D>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        coroutineScope.launch {
            // snapTo jumps without animating and cancels any running animation; offset.value is
            // read inside the coroutine, when it runs.
            offset.snapTo(offset.value + dragAmount)
        }
    }
}
