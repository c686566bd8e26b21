/*
 * Lets a floating button be dragged within computed limits and glide to the left or right edge on
 * release. parkFloat records the measured size, snaps the X and Y animatables and sets the right
 * and bottom limits. trackFloatDrag calls it before detecting drags, so the limits are set before
 * any move. The size and limit states and both animatables are shared by the two functions and
 * their caller.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

import com.fenvorio.applib.ui.U

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only on a size change: parks the button at the right edge and recomputes the drag limits. Runs
 * when the bar is first measured, so it is on screen before any touch.
 */
internal suspend fun parkFloat(
    size: IntSize,
    floatX: Animatable<Float, AnimationVector1D>,
    floatY: Animatable<Float, AnimationVector1D>,
    floatSize: MutableState<IntSize>,
    floatRight: MutableState<Float>,
    floatBottom: MutableState<Float>
) {
    // With an unchanged size, a repeated call leaves the position and limits untouched.
    if (floatSize.value != size) {
        floatSize.value = size
        floatX.snapTo((U.displayWidth - size.width).toFloat())
        floatY.snapTo((U.displayHeight - size.height - U.ratio * 140f * U.density))
        // This is the largest X that keeps the button's full width inside U.displayWidth; for
        // example 1080 − 200 gives 880.
        floatRight.value = U.displayWidth.toFloat() - size.width
        floatBottom.value =
            (U.displayHeight - size.height - U.ratio * 40f * U.density)
    }
}

/**
 * 描述：
 *          浮动按钮手势跟踪
 *
 **/
internal suspend fun PointerInputScope.trackFloatDrag(
    floatX: Animatable<Float, AnimationVector1D>,
    floatY: Animatable<Float, AnimationVector1D>,
    floatSize: MutableState<IntSize>,
    floatRight: MutableState<Float>,
    floatBottom: MutableState<Float>,
    floatScope: CoroutineScope
) {
    parkFloat(size, floatX, floatY, floatSize, floatRight, floatBottom)
    detectDragGestures(
        onDragEnd = {
            floatScope.launch {
                // The release point decides the side: with floatRight 880, X 500 goes to 880 and X
                // 300 goes to 0.
                if (floatX.value > floatRight.value / 2) {//跑到右边
                    floatX.animateTo(floatRight.value)
                } else {//跑到左边
                    floatX.animateTo(0f)
                }
            }

        }
    ) { change, dragAmount ->
        change.consume()
        floatScope.launch {
            // coerceIn clamps each step, keeping X in 0..floatRight and Y in 0..floatBottom.
            floatX.snapTo((floatX.value + dragAmount.x).coerceIn(0f, floatRight.value))

            floatY.snapTo((floatY.value + dragAmount.y).coerceIn(0f, floatBottom.value))
        }
    }

}
