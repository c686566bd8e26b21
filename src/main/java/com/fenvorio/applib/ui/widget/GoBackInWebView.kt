/*
 * Steps the current WebView back one history entry via history.go(-1), ignoring the result.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView

/**
 * 回退webivew事件定义
 */
internal fun goBackInWebView(webview: MutableState<WebView>) {
    webview.value.evaluateJavascript(
        "history.go(-1);"
    ) {}
}
