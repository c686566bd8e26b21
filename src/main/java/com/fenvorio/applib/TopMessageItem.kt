/*
 * Holds one top message's optional title, description and image, its display duration, colors and
 * click callback.
 */
package com.fenvorio.applib

import androidx.compose.ui.graphics.Color
import kotlin.time.Duration

data class TopMessageItem(
    val title: String?,
    val description: String?,
    val smallImage: String?,
    val duration: Duration,
    val backgroundColor: Color,
    val foregroundColor: Color,
    val onClick: () -> Unit,
)
