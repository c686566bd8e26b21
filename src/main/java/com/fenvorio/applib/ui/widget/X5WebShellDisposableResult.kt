/*
 * Bundles eight Rx subscriptions for the web shell into one DisposableEffectResult, so Compose
 * disposes all of them when the effect leaves composition or restarts.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.DisposableEffectResult
import io.reactivex.rxjava3.disposables.Disposable

class X5WebShellDisposableResult(
    private val longClickImageDisposable: Disposable,
    private val downloadVideoDisposable: Disposable,
    private val onClickFloatButtonDisposable: Disposable,
    private val onLoadUrlDisposable: Disposable,
    private val imOnRecvNewMessageDisposable: Disposable,
    private val imOnRecvMessageRevokedDisposable: Disposable,
    private val imOnNewConversationDisposable: Disposable,
    private val onInvokeGoBackDisposable: Disposable
) : DisposableEffectResult {

    /**
     * Each subscription is disposed in turn. If one call throws, the calls after it are not
     * reached.
     */
    override fun dispose() {
        longClickImageDisposable.dispose()
        downloadVideoDisposable.dispose()
        onClickFloatButtonDisposable.dispose()
        onLoadUrlDisposable.dispose()
        imOnRecvNewMessageDisposable.dispose()
        imOnRecvMessageRevokedDisposable.dispose()
        imOnNewConversationDisposable.dispose()
        onInvokeGoBackDisposable.dispose()
    }
}
