/*
 * Change callback that writes each new search string into the shared search state.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.MutableState

internal class SearchTextChanged(private val searchText: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        searchText.value = it
    }
}
