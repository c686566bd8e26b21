/*
 * Discards the WebView's result for each throttled intermediate progress script.
 */
package com.fenvorio.applib.ui.widget

import com.tencent.smtt.sdk.ValueCallback

object ThrottledNetworkResultCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) = Unit
}
