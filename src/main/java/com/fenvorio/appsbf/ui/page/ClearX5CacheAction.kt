/*
 * Clears the web view cache through the X5WebViewKit extension on the stored context.
 */
package com.fenvorio.appsbf.ui.page

import android.content.Context
import com.fenvorio.applib.X5WebViewKit

internal class ClearX5CacheAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        with(X5WebViewKit) { context.clearAllWebViewCache() }
    }
}
