/*
 * Resolves a page JS SDK task with the thumbnail string, passed as an escaped JSON string literal.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import kotlinx.serialization.json.JsonPrimitive

fun resolveThumb(
    webview: MutableState<WebView>,
    jssdkName: String,
    uuid: String,
    thumb: String
) {
    // Uses the same U+2028 and U+2029 escaping as reportNetworkProgress.
    taskResolve(
        webview.value,
        jssdkName,
        uuid,
        JsonPrimitive(thumb).toString()
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029"),
    )
}
