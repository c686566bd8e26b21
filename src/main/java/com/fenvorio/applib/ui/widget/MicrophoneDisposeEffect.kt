/*
 * Disposes the microphone authorization Rx subscription when Compose disposes this effect, so no
 * further requests reach its consumer.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.DisposableEffectResult

import io.reactivex.rxjava3.disposables.Disposable

class MicrophoneDisposeEffect(
    private val microphoneAuthorizationDisposable: Disposable,
): DisposableEffectResult {

    override fun dispose() {
        microphoneAuthorizationDisposable.dispose()
    }
}
