package com.fenvorio.applib.ui

import androidx.compose.runtime.staticCompositionLocalOf

val defaultSbfTypography = SbfTypography()

/**
 * Content with no provider above it gets defaultSbfTypography.
 */
val LocalSbfTypography = staticCompositionLocalOf { defaultSbfTypography }
