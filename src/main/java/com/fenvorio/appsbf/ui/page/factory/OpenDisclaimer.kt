/*
 * A no-argument callback that opens the backend's disclaimer page in the external webview route.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.net.Uri

import com.fenvorio.applib.ClientState

internal class OpenDisclaimer(
    private val clientState: ClientState
) : () -> Unit {
    override fun invoke() {
        // Encoding stops the URL's own separators from splitting the route's query.
        val url = Uri.encode("${clientState.backendUrlStart}/disclaimer.html")
        val title = Uri.encode("免责声明")
        clientState.routeTo("webview_external?title=${title}&url=${url}")
    }
}
