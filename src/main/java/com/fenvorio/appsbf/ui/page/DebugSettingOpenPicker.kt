/*
 * Launches PickActivity through a result launcher, so its result arrives in the launcher's
 * callback.
 */
package com.fenvorio.appsbf.ui.page

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.fenvorio.applib.PickActivity

internal class DebugSettingOpenPicker(
    private val context: Context,
    private val pickerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : Function0<Unit> {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW)
        // setClass gives the intent an explicit target, so PickActivity receives it despite the
        // generic view action.
        intent.setClass(context, PickActivity::class.java)
        pickerLauncher.launch(intent)
    }
}
