/*
 * Default colour palette of one primary and four secondary colours, each given as opaque ARGB.
 */
package com.fenvorio.applib.ui

import androidx.compose.ui.graphics.Color

data class SbfColors(
    val primary: Color = Color(0xFF04A3FC),
    val secondary1: Color = Color(0xFFEFF9FF),
    val secondary2: Color = Color(0xFF33C765),
    val secondary3: Color = Color(0xFFFF6B6B),
    val secondary4: Color = Color(0xFFFFEEEE)
)
