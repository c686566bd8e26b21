/*
 * Navigates to the external web view route, which shows the backend's privacy page under a fixed
 * title.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.net.Uri

import com.fenvorio.applib.ClientState

internal class OpenPrivacyAction(
    private val clientState: ClientState,
) : () -> Unit {
    override operator fun invoke() {
        // Encoding keeps the slashes, colons and ampersands of the address inside the url query
        // parameter of the route.
        val url: String = Uri.encode(clientState.backendUrlStart + "/privacy.html")
        val title: String = Uri.encode("隐私协议")
        clientState.routeTo("webview_external?title=$title&url=$url")
    }
}
