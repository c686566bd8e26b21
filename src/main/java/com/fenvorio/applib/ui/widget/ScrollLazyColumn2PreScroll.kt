package com.fenvorio.applib.ui.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

import kotlin.ranges.coerceIn

/**
 * snapTo moves without animation. The top offset stays in [0, spaceMaxHeightPx] and the bottom in
 * [-spaceMaxHeightPx, 0]. For example, with a max of 248, a top of 300 becomes 248 and a bottom of
 * 10 becomes 0.
 */
internal suspend fun snapPanels(
    topPx : Animatable<Float, AnimationVector1D>,
    topOffset : Float,
    spaceMaxHeightPx : Float,
    bottomPx : Animatable<Float, AnimationVector1D>,
    bottomOffset : Float
) {
    topPx.snapTo(
        targetValue = topOffset
            .coerceIn(0f, spaceMaxHeightPx)
    )
    bottomPx.snapTo(
        targetValue = bottomOffset
            .coerceIn(-spaceMaxHeightPx, 0f)
    )
}
