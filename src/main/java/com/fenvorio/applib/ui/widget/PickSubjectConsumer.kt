/*
 * Turns each Unit signal from the pick stream into a launch of PickActivity through a
 * Compose-managed launcher, whose callback receives the ActivityResult.
 */
package com.fenvorio.applib.ui.widget

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.fenvorio.applib.PickActivity

import io.reactivex.rxjava3.functions.Consumer

internal class PickSubjectConsumer(

    private val context: Context,

    private val pickLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,

    ): Consumer<Unit> {

    override fun accept(signal: Unit) {
        val intent = Intent(
            Intent.ACTION_VIEW,
        )
        // The explicit class, not the ACTION_VIEW action, selects PickActivity as the target.
        intent.setClass(
            context,
            PickActivity::class.java,
        )
        pickLauncher.launch(
            intent,
        )
    }
}
