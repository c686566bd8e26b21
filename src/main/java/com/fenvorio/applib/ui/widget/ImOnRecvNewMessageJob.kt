/*
 * Runs as a suspend job that serializes one message to JSON and passes it into a guarded script.
 * The script is evaluated in the WebView the state holds when the job runs.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.js.JsSdkV2TIMMessage
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Passes the received message as JSON to the page's onRecvNewMessage callback, if the page defines one.
class ImOnRecvNewMessageJob(
    private val message: JsSdkV2TIMMessage,
    private val jssdkName: String,
    private val webview: MutableState<WebView>,
) : suspend (ClientState) -> Unit {

    override suspend fun invoke(state: ClientState) {
        // The JSON object is inlined as a JavaScript object literal, so the page callback receives
        // a plain object.
        val messageJson = Json.encodeToString(message)

        // The ?. lets a page without a callback object skip the call. The empty lambda drops the
        // script's return value.
        webview.value.evaluateJavascript(
            """
                        (function() {
                            var onRecvNewMessage  = ${jssdkName}.callback?.onRecvNewMessage;
                            if (onRecvNewMessage) {
                                onRecvNewMessage($messageJson);
                            }
                        })();
                    """.trimIndent()
        ) {

        }
    }
}
