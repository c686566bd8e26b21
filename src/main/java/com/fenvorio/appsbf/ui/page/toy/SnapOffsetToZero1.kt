/*
 * Suspending handler that ignores its ClientState and snaps the shared offset back to zero,
 * cancelling any animation in progress.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

import com.fenvorio.applib.ClientState

internal class SnapOffsetToZero1(
    private val offsetX: Animatable<Float, AnimationVector1D>
): suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        offsetX.snapTo(0f)
    }
}
