/*
 * Reads the title from whatever WebView the delegate holds at call time, ignoring the passed one;
 * null becomes empty.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView

internal class JsSdkTitle45(
    private val webviewDelegate: MutableState<WebView>,
) : (WebView) -> String {
    override fun invoke(webView: WebView): String = webviewDelegate.value.title ?: ""
}
