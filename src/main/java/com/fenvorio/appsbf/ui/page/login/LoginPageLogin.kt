/*
 * Logs in with the phone and code states and publishes the result to clientInfoSubject, or writes
 * an error log when factoryAppId is missing or empty.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.runtime.MutableState

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminSignMobileLogin
import com.fenvorio.applib.api.adminSundryErrorLog
import com.fenvorio.applib.clientInfoSubject

suspend fun loginWithPhoneCode(
    state: ClientState,
    phone: MutableState<String>,
    code: MutableState<String>,
) {
    val response = state.adminSignMobileLogin(
        phone.value,
        code.value,
    )
    val factoryAppId = response?.data?.factoryAppId ?: ""
    if (factoryAppId.isEmpty()) {
        state.adminSundryErrorLog("=> token: $factoryAppId")
    } else {
        // The non-empty check proves that response and data are non-null, so these assertions
        // cannot throw.
        clientInfoSubject.onNext(response!!.data!!)
    }
}
