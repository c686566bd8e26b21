/*
 * Pairs a state label with its text and background Compose colors.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.ui.graphics.Color

internal data class FactoryRegisterLogBoxStyle(
    val stateText: String,
    val stateTextColor: Color,
    val stateBgColor: Color,
)
