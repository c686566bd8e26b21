/*
 * Builds a fresh observable sort state holding a default ToyListRequestSort, and creates a new
 * state object on each invoke.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.fenvorio.applib.api.ToyListRequestSort

internal object InDraftSortInitializer : () -> MutableState<ToyListRequestSort> {
    override fun invoke(): MutableState<ToyListRequestSort> {
        return mutableStateOf(ToyListRequestSort())
    }
}
