/*
 * Provides the default SbfShapes to compositions unless a caller overrides LocalSbfShapes.
 */
package com.fenvorio.applib.ui

import androidx.compose.runtime.staticCompositionLocalOf

val defaultSbfShapes = SbfShapes()

val LocalSbfShapes = staticCompositionLocalOf { defaultSbfShapes }
