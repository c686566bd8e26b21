/*
 * Copies factory name input into shared Compose state.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.MutableState

internal class FactoryNameListener(
    private val factoryNameDelegate: MutableState<String>,
) : (String?) -> Unit {
    override operator fun invoke(new: String?) {
        // A null input becomes an empty string, since the state holds non-null text.
        factoryNameDelegate.value = new.orEmpty()
    }
}
