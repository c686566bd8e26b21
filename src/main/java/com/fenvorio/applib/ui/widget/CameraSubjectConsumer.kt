/*
 * Turns each Unit signal from the camera stream into a launch of CameraActivity through a
 * Compose-managed launcher, whose callback receives the ActivityResult.
 */
package com.fenvorio.applib.ui.widget

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.fenvorio.applib.CameraActivity

import io.reactivex.rxjava3.functions.Consumer

internal class CameraSubjectConsumer(

    private val context: Context,

    private val cameraLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,

    ): Consumer<Unit> {

    override fun accept(signal: Unit) {
        val intent = Intent(
            Intent.ACTION_VIEW,
        )
        // setClass makes the intent explicit, so CameraActivity starts no matter what the
        // ACTION_VIEW action alone would resolve to.
        intent.setClass(
            context,
            CameraActivity::class.java,
        )
        cameraLauncher.launch(
            intent,
        )
    }
}
