/*
 * Builds a density-taking lambda that reads both animatables each time it runs, so the returned
 * offset follows the animation as it moves.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal fun mainBoxIntOffset(
    floatX: Animatable<Float, AnimationVector1D>,
    floatY: Animatable<Float, AnimationVector1D>
) = { density: Density ->
    IntOffset(floatX.value.roundToInt(), floatY.value.roundToInt())
}
