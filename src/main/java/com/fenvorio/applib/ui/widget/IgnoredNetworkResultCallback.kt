/*
 * Discards whatever result the WebView returns for the final progress script.
 */
package com.fenvorio.applib.ui.widget

import com.tencent.smtt.sdk.ValueCallback

object IgnoredNetworkResultCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) = Unit
}
