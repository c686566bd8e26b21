/*
 * Forwards download progress for url to the page's onNetworkProgress callback, if the page defines
 * it, on the main thread. Values below 100 are throttled through the shared lastProcessAt
 * timestamp. A value of 100 or more is always sent and also resolves the pending JS SDK call for
 * jssdkName and uuid.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonPrimitive

class X5WebShellProgressLambda(
    private val clientState : ClientState,
    private val url : String,
    private val jssdkName : String,
    private val uuid : String,
    private val lastProcessAt : Ref.LongRef,
    private val webview : MutableState<WebView>,
) : (Long) -> Unit {
    /**
     * JSON string encoding yields a quoted literal, but JSON leaves U+2028 and U+2029 raw, and
     * older JS engines treat them as line breaks inside strings, so they are escaped here as well.
     */
    private fun jsStringLiteral(value: String): String =
        JsonPrimitive(value).toString()
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")

    override fun invoke(progress: Long) {
        clientState.launchMain {
            val urlLiteral = jsStringLiteral(url)
            if (progress >= 100) {

                val code =
                    """
                                    if (window.skybirdFactory.callback.onNetworkProgress) {
                                        window.skybirdFactory.callback.onNetworkProgress($urlLiteral, $progress);
                                    }
                                    """.trimIndent()
                webview.value.evaluateJavascript(
                    code
                ) {

                }
                taskResolve(
                    webview.value,
                    jssdkName,
                    uuid,
                    "\"\""
                )

            } else {
                // report intermediate progress at most once per second
                val now = System.currentTimeMillis()
                // Example: with the last send at 5000 ms, a call at 5800 is dropped, while a call
                // at 6001 is sent and becomes the new mark.
                if (now - lastProcessAt.element > 1000) {
                    lastProcessAt.element = now
                    val code =
                        """
                                        if (window.skybirdFactory.callback.onNetworkProgress) {
                                            window.skybirdFactory.callback.onNetworkProgress($urlLiteral, $progress);
                                        }
                                        """.trimIndent()
                    webview.value.evaluateJavascript(
                        code
                    ) {

                    }
                }
            }
        }
    }
}
