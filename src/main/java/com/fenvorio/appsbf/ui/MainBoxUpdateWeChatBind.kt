/*
 * Sends the code held in the confirm dialog state to the bind-update API and shows the returned
 * message.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminUserUpdateWechatBind

// 更换绑定的微信
internal suspend fun ClientState.updateWeChatBind(confirmDialogCode: MutableState<String>) {
    adminUserUpdateWechatBind(
        confirmDialogCode.value
    )?.let {
        tip(it.msg)
    }
}
