/*
 * Callback that stores a possibly null string into topMessageDesc.
 */
package com.fenvorio.appsbf.ui.page

import androidx.compose.runtime.MutableState

internal class TopMessageDescUpdate(
    private val topMessageDesc: MutableState<String>
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        // orEmpty turns null into "", so the state never holds null.
        topMessageDesc.value = value.orEmpty()
    }
}
