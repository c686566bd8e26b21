/*
 * A factory that returns a new mutable Compose float state starting at zero on each call.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ScrollPercentageState : () -> MutableState<Float> {
    override fun invoke(): MutableState<Float> = mutableStateOf(0F)
}
