/*
 * Callback that stores a possibly null string into jicaiStartUrl.
 */
package com.fenvorio.appsbf.ui.page

import androidx.compose.runtime.MutableState

internal class JicaiStartUrlUpdate(
    private val jicaiStartUrl: MutableState<String>
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        // orEmpty turns null into "", so the state never holds null.
        jicaiStartUrl.value = value.orEmpty()
    }
}
