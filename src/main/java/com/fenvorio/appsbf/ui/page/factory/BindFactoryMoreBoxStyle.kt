package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.ui.graphics.Color

/**
 * Private to this file; pairs a state label with its colors.
 */
private data class BindFactoryMoreBoxStyle(
    val stateText: String,
    val stateTextColor: Color,
    val stateBgColor: Color
)
