/*
 * Copies telephone text into shared Compose state.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.MutableState

internal class TelephoneListener(
    private val telephoneDelegate: MutableState<String>,
) : (String) -> Unit {
    override operator fun invoke(new: String) {
        // The parameter is non-null, so it is stored without an empty-string fallback.
        telephoneDelegate.value = new
    }
}
