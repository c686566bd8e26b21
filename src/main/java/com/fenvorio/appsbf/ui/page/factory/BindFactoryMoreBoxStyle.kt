package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.ui.graphics.Color

/**
 * Pairs a state label with its colors.
 */
data class BindFactoryMoreBoxStyle(
    val stateText: String,
    val stateTextColor: Color,
    val stateBgColor: Color
)
