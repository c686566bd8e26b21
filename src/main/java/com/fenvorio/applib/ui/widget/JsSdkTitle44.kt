/*
 * Returns the title of the delegate's current WebView, not the argument, with null mapped to an
 * empty string.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView

internal class JsSdkTitle44(
    private val webviewDelegate: MutableState<WebView>,
) : (WebView) -> String {
    override fun invoke(webView: WebView): String = webviewDelegate.value.title ?: ""
}
