/*
 * Callback that stores a possibly null string into webStartUrl.
 */
package com.fenvorio.appsbf.ui.page

import androidx.compose.runtime.MutableState

internal class WebStartUrlUpdate(
    private val webStartUrl: MutableState<String>
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        // orEmpty turns null into "", so the state never holds null.
        webStartUrl.value = value.orEmpty()
    }
}
