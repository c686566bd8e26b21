/*
 * Lets a Compose DisposableEffect dispose an RxJava subscription when the effect leaves
 * composition.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.DisposableEffectResult
import io.reactivex.rxjava3.disposables.Disposable

class UmsDisposableEffect(private val umsDisposable: Disposable) : DisposableEffectResult {
    override fun dispose() {
        umsDisposable.dispose()
    }
}
