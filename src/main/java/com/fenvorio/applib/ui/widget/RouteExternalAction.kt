/*
 * Routes to an external web view for the given url, and hideTitle selects the webview_external_ex
 * route over webview_external.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.ClientState

class RouteExternalAction(
    private val hideTitle: Boolean,
    private val e: String,
) : suspend (ClientState) -> Unit {
    override suspend operator fun invoke(it: ClientState) {
        if (hideTitle) {
            it.routeTo("webview_external_ex?&url=$e")
        } else {
            it.routeTo("webview_external?&url=$e")
        }
    }
}
