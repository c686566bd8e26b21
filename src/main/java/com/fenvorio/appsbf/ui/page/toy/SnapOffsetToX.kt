/*
 * Suspending action that ignores its scope and snaps the shared Animatable offset to a fixed x
 * immediately, cancelling any running animation.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

import kotlinx.coroutines.CoroutineScope

internal class SnapOffsetToX(
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val x: Float,
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        offsetX.snapTo(x)
    }
}
