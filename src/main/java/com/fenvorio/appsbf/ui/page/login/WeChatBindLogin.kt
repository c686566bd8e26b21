/*
 * Signs in with phone, code and WeChat code, passing 1 as the last argument, and publishes any
 * returned data to clientInfoSubject.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.runtime.MutableState

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminSignMobileLogin
import com.fenvorio.applib.clientInfoSubject

suspend fun weChatBindLogin(
    state: ClientState,
    weChatCode: String,
    phone: MutableState<String>,
    code: MutableState<String>,
    isShowConfirm: MutableState<Boolean>,
) {
    state.adminSignMobileLogin(
        phone.value,
        code.value,
        weChatCode,
        1,
    )?.let {
        // A 205 code raises the confirm flag, yet the data is still published below if present.
        if (it.code == 205) {
            isShowConfirm.value = true
        }
        it.data?.let(clientInfoSubject::onNext)
    }
}
