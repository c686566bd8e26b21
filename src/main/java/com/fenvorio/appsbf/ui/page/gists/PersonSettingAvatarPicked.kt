/*
 * Handles a picked image Uri by launching an upload that writes the new avatar URL into the shared
 * avatar state.
 */
package com.fenvorio.appsbf.ui.page.gists

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ClientState

internal class PersonSettingAvatarPicked(
    private val clientState: ClientState,
    private val context: Context,
    private val avatarState: MutableState<String?>
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // A null uri launches nothing, so the avatar state stays unchanged.
        uri?.let {
            clientState.launchIO {
                uploadPersonSettingAvatar(context, uri, avatarState)
            }
        }
    }
}
