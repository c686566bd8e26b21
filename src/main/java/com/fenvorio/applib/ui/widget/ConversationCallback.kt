/*
 * Turns a conversation from the instant messaging SDK, or its absence, into a
 * JsSdkV2TIMConversation, encodes it as JSON and resolves the web task keyed by jssdkName and uuid
 * with that text. The work happens in invoke, which accepts a nullable conversation. The resolve
 * call is handed to clientState.launchMain rather than made directly.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.js.JsSdkV2TIMConversation
import com.fenvorio.applib.js.JsSdkV2TIMMessage
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class ConversationCallback(
    private val clientState: ClientState,
    private val data: String,
    private val jssdkName: String,
    private val uuid: String,
    private val webviewDelegate: MutableState<WebView?>
) : (V2TIMConversation?) -> Unit {

    override fun invoke(p1: V2TIMConversation?) {
        // A null conversation yields a null object, so no fields are read from the SDK.
        val jsSdkConv = if(p1 != null) {
            with(p1) {
                // The message's data field comes from this callback's constructor, not from the
                // SDK message, its sequence is sent as a string, and the last argument is always
                // null.
                JsSdkV2TIMConversation(
                    conversationID,
                    userID,
                    type,
                    unreadCount,
                    lastMessage?.run {
                        // Inside lastMessage?.run, userID is the message's own userID, because
                        // the innermost receiver wins. Missing offline push fields become empty
                        // strings.
                        JsSdkV2TIMMessage(
                            msgID,
                            timestamp,
                            sender,
                            userID,
                            status,
                            elemType,
                            offlinePushInfo?.title ?: "",
                            offlinePushInfo?.desc ?: "",
                            offlinePushInfo?.ext?.let { String(it, Charsets.UTF_8) } ?: "",
                            data,
                            isRead,
                            seq.toString(),
                            null
                        )
                    }
                )
            }
        } else {
            null
        }

        // Encoding null produces the JSON text null, so the page receives "null", not an empty
        // string.
        val result = Json.encodeToString(jsSdkConv)
        clientState.launchMain {
            // webviewDelegate.value is read when this block runs, so it uses whichever WebView is
            // current then, possibly null.
            taskResolve(webviewDelegate.value, jssdkName, uuid, result)
        }
    }

}
