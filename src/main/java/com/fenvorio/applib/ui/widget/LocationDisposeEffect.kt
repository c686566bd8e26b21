/*
 * Disposes the location publisher's Rx subscription when Compose disposes this effect, stopping
 * further location requests to its consumer.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.DisposableEffectResult

import io.reactivex.rxjava3.disposables.Disposable

class LocationDisposeEffect(
    private val locationPublisherDisposable: Disposable,
): DisposableEffectResult {

    override fun dispose() {
        locationPublisherDisposable.dispose()
    }
}
