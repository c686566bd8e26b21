/*
 * Wraps an RxJava Disposable as a Compose DisposableEffectResult, so ending the effect disposes
 * the subscription.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.DisposableEffectResult

import io.reactivex.rxjava3.disposables.Disposable

class OnDisposeResult(private val disposable: Disposable) : DisposableEffectResult {
    override fun dispose() {
        disposable.dispose()
    }
}
