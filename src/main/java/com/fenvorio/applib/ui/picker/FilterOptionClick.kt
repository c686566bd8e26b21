/*
 * Click handler for a filter option: it closes the popup first, then publishes the option's filter
 * on pickPageFilter.
 */
package com.fenvorio.applib.ui.picker

import androidx.compose.runtime.MutableState

private class FilterOptionClick(
    private val option: PickerFilterOption,
    private val showPopup: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPopup.value = false
        pickPageFilter.onNext(option.filter)
    }
}
