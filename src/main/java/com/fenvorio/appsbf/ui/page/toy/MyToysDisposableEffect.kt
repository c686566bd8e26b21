/*
 * Acts as a Compose DisposableEffect result that disposes both held RxJava subscriptions when the
 * effect ends, the product-change one first and then the request-publisher one.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.DisposableEffectResult

import io.reactivex.rxjava3.disposables.Disposable

class MyToysDisposableEffect(
    private val webViewOnProductChangedDisposable: Disposable,
    private val callRequestPublisherDisposable: Disposable,
) : DisposableEffectResult {
    override fun dispose() {
        webViewOnProductChangedDisposable.dispose()
        callRequestPublisherDisposable.dispose()
    }
}
