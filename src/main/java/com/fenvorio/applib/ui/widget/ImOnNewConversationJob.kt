/*
 * Runs as a suspend job that serializes the conversations to JSON and builds a script from them.
 * The script is evaluated in whichever WebView the state holds at the moment the job runs.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.js.JsSdkV2TIMConversation
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Passes the new conversations as JSON to the page's onNewConversation callback, if the page defines one.
class ImOnNewConversationJob(
    private val conversations: List<JsSdkV2TIMConversation>,
    private val jssdkName: String,
    private val webview: MutableState<WebView>,
) : suspend (ClientState) -> Unit {

    override suspend fun invoke(p: ClientState) {
        // The JSON array is spliced in as a JavaScript literal, so an empty list still calls the
        // callback, with [].
        val conversationsJson = Json.encodeToString(conversations)

        // The result callback is empty, so the script's return value is discarded. Through ?., a
        // missing callback object yields undefined and the call is skipped.
        webview.value.evaluateJavascript(
            """
                    (function() {
                        var onNewConversation  = ${jssdkName}.callback?.onNewConversation;
                        if (onNewConversation) {
                            onNewConversation($conversationsJson);
                        }
                    })();
                """.trimIndent()
        ) {

        }
    }
}
