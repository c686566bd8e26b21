/*
 * Sends a login SMS for the phone state, passing 1 as the third argument, and shows any returned
 * message without touching other state.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.runtime.MutableState

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminSundrySendSms

suspend fun sendWeChatBindSms(
    state: ClientState,
    phone: MutableState<String>,
) {
    state.adminSundrySendSms(phone.value, "login", 1)?.let {
        state.tip(it.msg)
    }
}
