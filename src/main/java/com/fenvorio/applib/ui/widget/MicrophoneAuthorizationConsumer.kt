/*
 * Handles a page's microphone permission request by first publishing its uuid to
 * microphoneAuthorizationUUIDSubject, so subscribers see it, then asking for RECORD_AUDIO through
 * a Compose-managed launcher.
 */
package com.fenvorio.applib.ui.widget

import android.Manifest

import androidx.activity.compose.ManagedActivityResultLauncher

import io.reactivex.rxjava3.functions.Consumer

internal class MicrophoneAuthorizationConsumer(

    private val microphoneAuthorizationLauncher: ManagedActivityResultLauncher<String, Boolean>,

    ): Consumer<String> {

    override fun accept(uuid: String) {

        microphoneAuthorizationUUIDSubject.onNext(uuid)

        microphoneAuthorizationLauncher.launch(
            Manifest.permission.RECORD_AUDIO
        )
    }
}
