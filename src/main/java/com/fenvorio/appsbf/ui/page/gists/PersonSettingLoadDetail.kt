/*
 * Fetches the user detail and, when the response carries data, publishes a summary on the client
 * state's user subject and copies the same fields into the caller's Compose states.
 */
package com.fenvorio.appsbf.ui.page.gists

import android.util.Log
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminUserDetail

internal suspend fun ClientState.loadPersonSettingDetail(
    avatarState: MutableState<String?>,
    usernameState: MutableState<String?>,
    mobilephoneState: MutableState<String?>,
    emailState: MutableState<String?>,
    isWeChatState: MutableState<Boolean>
) {
    val apiResp = adminUserDetail()
    // A null response or null data leaves every state and the subject untouched.
    apiResp?.data?.let {
        userSimpleDataSubject.onNext(
            UserSimpleData(
                it.userId,
                it.mobilephone,
                it.email,
                it.nickname,
                it.avatar,
                (it.isWechat ?: 0) > 0
            )
        )
        avatarState.value = it.avatar
        usernameState.value = it.nickname
        mobilephoneState.value = it.mobilephone
        emailState.value = it.email
        // A missing isWechat counts as 0, so null gives false and 2 gives true, the same rule used
        // for the published summary.
        isWeChatState.value = (it.isWechat ?: 0) > 0

        Log.d("appsbf", "avatar: ${it.avatar}")
        Log.d("appsbf", "username: ${it.nickname}")
    }
}
