/*
 * Callback that stores a possibly null string into topMessageImage.
 */
package com.fenvorio.appsbf.ui.page

import androidx.compose.runtime.MutableState

internal class TopMessageImageUpdate(
    private val topMessageImage: MutableState<String>
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        // orEmpty turns null into "", so the state never holds null.
        topMessageImage.value = value.orEmpty()
    }
}
