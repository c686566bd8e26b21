/*
 * Sets the four start-URL states back to fixed default addresses.
 */
package com.fenvorio.appsbf.ui.page

import androidx.compose.runtime.MutableState

internal class ResetUrlsAction(
    private val webStartUrl: MutableState<String>,
    private val backendStartUrl: MutableState<String>,
    private val jicaiStartUrl: MutableState<String>,
    private val peijianStartUrl: MutableState<String>
) : () -> Unit {
    /**
     * Only the MutableStates change here; clientState keeps its old values until SaveUrlsAction
     * copies and saves them.
     */
    override fun invoke() {
        webStartUrl.value = "https://app.example/v1.0"
        backendStartUrl.value = "https://backend.example"
        jicaiStartUrl.value = "https://grouppurchasing.example/index/auth"
        peijianStartUrl.value = "https://www.parts.example"
    }
}
