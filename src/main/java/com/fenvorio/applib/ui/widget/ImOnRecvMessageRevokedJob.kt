/*
 * Runs as a suspend job that encodes the revoked id and builds a guarded script that calls the
 * page's callback. The script runs in the WebView the state holds at run time.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Passes the revoked message id as a JSON string to the page's onRecvMessageRevoked callback, if the page defines one.
class ImOnRecvMessageRevokedJob(
    private val revoked: String,
    private val jssdkName: String,
    private val webview: MutableState<WebView>,
) : suspend (ClientState) -> Unit {

    override suspend fun invoke(state: ClientState) {
        // Encoding a String gives a quoted, escaped literal, so an id abc arrives as "abc" and
        // quotes inside it cannot break the script.
        val revokedJson = Json.encodeToString(revoked)

        // The script's return value is ignored by the empty result callback. jssdkName must
        // resolve in the page.
        webview.value.evaluateJavascript(
            """
                        (function() {
                            var onRecvMessageRevoked  = ${jssdkName}.callback?.onRecvMessageRevoked;
                            if (onRecvMessageRevoked) {
                                onRecvMessageRevoked($revokedJson);
                            }
                        })();
                    """.trimIndent()
        ) {

        }
    }
}
