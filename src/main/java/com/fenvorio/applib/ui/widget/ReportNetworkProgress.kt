/*
 * Forwards transfer progress to the page's onNetworkProgress callback. Values below 100 are
 * throttled. At 100 or more the value is sent without throttling and the JS SDK task is resolved.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import kotlinx.serialization.json.JsonPrimitive
import kotlin.jvm.internal.Ref

fun reportNetworkProgress(
    progress: Long,
    url: String,
    jssdkName: String,
    uuid: String,
    lastProcessAt: Ref.LongRef,
    webview: MutableState<WebView>
) {
    // JsonPrimitive yields a quoted, escaped JSON string. U+2028 and U+2029 are escaped as well,
    // because JSON allows them raw but older JavaScript treats them as line ends inside a string
    // literal.
    val urlLiteral = JsonPrimitive(url).toString()
        .replace("\u2028", "\\u2028")
        .replace("\u2029", "\\u2029")
    if (progress < 100) {
        // Report intermediate progress at most once per second.
        val now = System.currentTimeMillis()
        val interval = now - lastProcessAt.element
        // The comparison is strict, so a value arriving exactly 1000 ms after the last sent one is
        // dropped, and a dropped value is never resent.
        if (interval > 1000) {
            // The timestamp moves only when a report is actually sent.
            lastProcessAt.element = now
            webview.value.evaluateJavascript(
                """
                                        if (window.skybirdFactory.callback.onNetworkProgress) {
                                            window.skybirdFactory.callback.onNetworkProgress($urlLiteral, $progress);
                                        }
                                        """.trimIndent(),
                ThrottledNetworkResultCallback,
            )
        }
    } else {
        webview.value.evaluateJavascript(
            """
                                    if (window.skybirdFactory.callback.onNetworkProgress) {
                                        window.skybirdFactory.callback.onNetworkProgress($urlLiteral, $progress);
                                    }
                                    """.trimIndent(),
            IgnoredNetworkResultCallback,
        )
        // The task resolves with the escaped URL literal as its value.
        taskResolve(
            webview.value,
            jssdkName,
            uuid,
            urlLiteral,
        )
    }
}
