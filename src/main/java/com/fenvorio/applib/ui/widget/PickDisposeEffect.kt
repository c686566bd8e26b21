/*
 * Disposes the pick subject's Rx subscription once Compose disposes this effect, ending delivery
 * of pick signals.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.DisposableEffectResult

import io.reactivex.rxjava3.disposables.Disposable

class PickDisposeEffect(

    private val pickSubjectDisposable: Disposable,

): DisposableEffectResult {

    override fun dispose() {
        pickSubjectDisposable.dispose()
    }
}
