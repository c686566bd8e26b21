/*
 * Runs as a suspend job that evaluates a script in the WebView currently held by the state. The
 * script calls the page's tap callback with the event's tag.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.WebViewClickFloatButtonEvent

// Calls the page's onBallButtonTap callback with the tapped button's tag, if the page defines one.
class OnClickFloatButtonJob(
    private val jssdkName: String,
    private val event: WebViewClickFloatButtonEvent,
    private val webview: MutableState<WebView>,
) : suspend (ClientState) -> Unit {

    override suspend fun invoke(state: ClientState) {
        webview.value.evaluateJavascript(
            """
                                (function() {
                                    var onBallButtonTap = ${jssdkName}.callback.onBallButtonTap;
                                    if (onBallButtonTap) {
                                        onBallButtonTap(${event.tag});
                                    }
                                })();
                            """.trimIndent()
        ) {
        }
    }
}
