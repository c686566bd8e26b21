/*
 * Declares ARGB color constants for the app theme; the palettes in Theme use White.
 */
package com.fenvorio.appsbf.ui.theme

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)

val Blue = Color(0xFF28ACFC)

val White = Color(0xFFFFFFFF)
