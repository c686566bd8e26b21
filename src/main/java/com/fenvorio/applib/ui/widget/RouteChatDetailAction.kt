/*
 * Routes the client to the chat-detail web view, with the string as data.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.ClientState

class RouteChatDetailAction(
    private val e: String
) : suspend (ClientState) -> Unit {
    override suspend operator fun invoke(it: ClientState) {
        it.routeTo("webview_chatDetail?data=${e}")
    }
}
