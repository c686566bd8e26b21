/*
 * Pushes a product-changed flag onto the webViewOnProductChanged subject.
 */
package com.fenvorio.applib.ui.widget

internal object WebViewProductChangedHandler : (Boolean) -> Unit {
    override fun invoke(changed: Boolean) {
        webViewOnProductChanged.onNext(changed)
    }
}
