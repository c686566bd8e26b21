/*
 * Holds an Offset together with an integer yValue; equality compares both.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.ui.geometry.Offset

data class DotLineData(val offset: Offset, val yValue: Int)
