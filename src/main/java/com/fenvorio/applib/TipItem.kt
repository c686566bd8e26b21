/*
 * Holds a tip's text, its Compose color and a kotlin.time duration.
 */
package com.fenvorio.applib

import androidx.compose.ui.graphics.Color
import kotlin.time.Duration

data class TipItem(
    val content: String,
    val color: Color,
    val duration: Duration,
)
