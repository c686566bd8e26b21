/*
 * Accepts a page-started value callback and discards whatever value it receives.
 */
package com.fenvorio.applib.ui.widget

import com.tencent.smtt.sdk.ValueCallback

object PageStartedCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {}
}
