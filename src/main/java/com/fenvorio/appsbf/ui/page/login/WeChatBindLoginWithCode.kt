/*
 * Signs in with phone, code and WeChat code, passing 2 as the last argument; a non-empty
 * factoryAppId publishes the data to clientInfoSubject, anything else writes an error log.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.runtime.MutableState

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminSignMobileLogin
import com.fenvorio.applib.api.adminSundryErrorLog
import com.fenvorio.applib.clientInfoSubject

suspend fun weChatBindLoginWithCode(
    state: ClientState,
    weChatCode: String,
    phone: MutableState<String>,
    code: MutableState<String>,
) {
    val response = state.adminSignMobileLogin(
        phone.value,
        code.value,
        weChatCode,
        2,
    )
    val factoryAppId = response?.data?.factoryAppId ?: ""
    if (factoryAppId.isEmpty()) {
        state.adminSundryErrorLog("=> token: $factoryAppId")
    } else {
        // Reached only with a non-empty factoryAppId, so both assertions hold.
        clientInfoSubject.onNext(response!!.data!!)
    }
}
