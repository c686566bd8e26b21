/*
 * Rounded corner shapes in four sizes, from 3 to 15 dp radius before scaling, each multiplied by
 * U.ratio when an instance is created.
 */
package com.fenvorio.applib.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

data class SbfShapes(
    val small: RoundedCornerShape = RoundedCornerShape((3 * U.ratio).dp),
    val medium: RoundedCornerShape = RoundedCornerShape((5 * U.ratio).dp),
    val medium2: RoundedCornerShape = RoundedCornerShape((8 * U.ratio).dp),
    val big: RoundedCornerShape = RoundedCornerShape((15 * U.ratio).dp),
)
