/*
 * Reports whether the given WebView has back history it can navigate to.
 */
package com.fenvorio.applib.ui.widget

import com.tencent.smtt.sdk.WebView

internal object JsSdkCanGoBack : (WebView) -> Boolean {
    override fun invoke(webView: WebView): Boolean = webView.canGoBack()
}
