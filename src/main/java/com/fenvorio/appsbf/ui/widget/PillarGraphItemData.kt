/*
 * Pairs a Compose Offset with an Int y value; data-class equality compares both.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.ui.geometry.Offset

data class PillarGraphItemData(
    val offset: Offset,
    val yValue: Int
)
