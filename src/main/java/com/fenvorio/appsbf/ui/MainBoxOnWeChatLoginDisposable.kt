/*
 * Sends the WeChat login code to update the account binding and shows the returned message as a
 * tip. A null response shows nothing.
 */
package com.fenvorio.appsbf.ui

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.WeChatLoginResult
import com.fenvorio.applib.api.adminUserUpdateWechatBind

suspend fun onWeChatLoginDisposable(clientState: ClientState, r: WeChatLoginResult) {
    clientState.adminUserUpdateWechatBind(r.code)?.also {
        clientState.tip(it.msg)
    }
}
