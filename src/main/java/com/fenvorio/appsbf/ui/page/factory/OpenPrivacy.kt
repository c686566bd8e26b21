/*
 * A no-argument callback that opens the backend's privacy page in the external webview route.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.net.Uri

import com.fenvorio.applib.ClientState

internal class OpenPrivacy(
    private val clientState: ClientState
) : () -> Unit {
    override fun invoke() {
        // Encoding stops the URL's own separators from splitting the route's query.
        val url = Uri.encode("${clientState.backendUrlStart}/privacy.html")
        val title = Uri.encode("隐私协议")
        clientState.routeTo("webview_external?title=${title}&url=${url}")
    }
}
