/*
 * Compose effect cleanup that removes a pre-draw listener from the Activity's decor view.
 */
package com.fenvorio.applib.ui.widget

import android.app.Activity
import android.content.Context
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

class PreDrawListenerDisposable(
    private val listener: ViewTreeObserver.OnPreDrawListener?,
    private val context: Context
) : DisposableEffectResult {
    override fun dispose() {
        // Nothing happens when the listener is null or the context is not an Activity.
        listener?.let {
            (context as? Activity)
                ?.window
                ?.decorView
                ?.viewTreeObserver
                ?.removeOnPreDrawListener(it)
        }
    }
}
