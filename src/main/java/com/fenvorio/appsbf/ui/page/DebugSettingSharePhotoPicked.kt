/*
 * Shares a picked image Uri through ShareKit and does nothing when the Uri is null.
 */
package com.fenvorio.appsbf.ui.page

import android.content.Context
import android.net.Uri
import com.fenvorio.applib.ShareKit

internal class DebugSettingSharePhotoPicked(private val context: Context) : Function1<Uri?, Unit> {
    override fun invoke(uri: Uri?) {
        uri?.let {
            ShareKit.shareImage(context, it)
        }
    }
}
