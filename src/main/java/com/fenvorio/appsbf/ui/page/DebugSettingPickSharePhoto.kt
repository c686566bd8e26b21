/*
 * Launches the share photo picker with an image MIME pattern; its callback receives a nullable
 * Uri.
 */
package com.fenvorio.appsbf.ui.page

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class DebugSettingPickSharePhoto(private val sharePhotoPicker: ManagedActivityResultLauncher<String, Uri?>) : Function0<Unit> {
    override fun invoke() {
        sharePhotoPicker.launch("image/*")
    }
}
