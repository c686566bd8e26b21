/*
 * Accepts a page-finished value callback and discards whatever value it receives.
 */
package com.fenvorio.applib.ui.widget

import com.tencent.smtt.sdk.ValueCallback

object PageFinishedCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {}
}
