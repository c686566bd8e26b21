/*
 * Clears all web view cache through QbSdk, using the stored context.
 */
package com.fenvorio.appsbf.ui.page

import android.content.Context
import com.tencent.smtt.sdk.QbSdk

private class ClearWebCacheQb(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        QbSdk.clearAllWebViewCache(context, true)
    }
}
