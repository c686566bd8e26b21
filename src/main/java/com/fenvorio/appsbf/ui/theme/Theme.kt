/*
 * Wraps Compose content in a MaterialTheme whose colors follow the dark-mode flag and whose
 * typography and shapes come from Typography and Shapes. Every slot in both palettes is White, so
 * text drawn in theme colors on a theme-colored surface is white on white; CommonTitle passes its
 * own colors from resources.
 */
package com.fenvorio.appsbf.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

// Both palettes use white for every color slot
private val DarkColorPalette = darkColors(
    primary = White,
    primaryVariant = White,
    secondary = White,
    secondaryVariant = White,
    background = White,
    surface = White,
    error = White,
    onPrimary = White,
    onSecondary = White,
    onBackground = White,
    onSurface = White,
    onError = White
)

private val LightColorPalette = lightColors(
    primary = White,
    primaryVariant = White,
    secondary = White,
    secondaryVariant = White,
    background = White,
    surface = White,
    error = White,
    onPrimary = White,
    onSecondary = White,
    onBackground = White,
    onSurface = White,
    onError = White
)

/**
 * darkTheme defaults to the system setting read during composition; an explicit argument overrides
 * it.
 */
@Composable
fun AppsbfTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable() () -> Unit) {
    // Both palettes hold the same slot values, so this choice only changes the isLight flag that
    // darkColors and lightColors set.
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
