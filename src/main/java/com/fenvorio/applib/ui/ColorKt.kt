/*
 * Supplies a default SbfColors as the fallback value for LocalSbfColors.
 */
package com.fenvorio.applib.ui

import androidx.compose.runtime.staticCompositionLocalOf

val defaultSbfColors = SbfColors(
)

val LocalSbfColors = staticCompositionLocalOf<SbfColors> {defaultSbfColors}
