/*
 * Ends the camera Rx subscription when Compose disposes this effect, so its consumer stops
 * receiving signals.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.DisposableEffectResult

import io.reactivex.rxjava3.disposables.Disposable

class CameraDisposeEffect(
    private val cameraSubjectDisposable: Disposable,
): DisposableEffectResult {

    override fun dispose() {
        cameraSubjectDisposable.dispose()
    }
}
