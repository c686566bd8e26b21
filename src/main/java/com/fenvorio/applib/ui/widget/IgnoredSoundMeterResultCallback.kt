/*
 * Discards the WebView's result for each evaluated sound meter script.
 */
package com.fenvorio.applib.ui.widget

import com.tencent.smtt.sdk.ValueCallback

object IgnoredSoundMeterResultCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) = Unit
}
