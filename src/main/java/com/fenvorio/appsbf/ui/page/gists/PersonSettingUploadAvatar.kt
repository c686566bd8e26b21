/*
 * Uploads a picked image as the avatar, puts the resulting URL into the given state, then saves
 * that URL to the user record.
 */
package com.fenvorio.appsbf.ui.page.gists

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.OssKit
import com.fenvorio.applib.api.adminSundryOssTmpAuth
import com.fenvorio.applib.api.adminUserEdit

internal suspend fun ClientState.uploadPersonSettingAvatar(
    context: Context,
    uri: Uri,
    avatarState: MutableState<String?>
) {
    // The upload goes ahead only when the temporary auth call returns non-null; otherwise nothing
    // changes.
    adminSundryOssTmpAuth(0)?.let {
        val avatarUrl = with(OssKit) { uploadAvatar(context, uri) }
        avatarState.value = avatarUrl
        adminUserEdit(avatar = avatarState.value)
    }
}
