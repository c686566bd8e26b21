/*
 * Copies address text from an input callback into shared Compose state.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.MutableState

internal class AddressListener(
    private val addressDelegate: MutableState<String>,
) : (String?) -> Unit {
    override operator fun invoke(new: String?) {
        // A null input is stored as an empty string, because the state holds non-null text.
        addressDelegate.value = new.orEmpty()
    }
}
