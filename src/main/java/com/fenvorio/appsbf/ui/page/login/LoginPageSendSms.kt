/*
 * Requests a login SMS for the phone state; only a non-null response shows its message and resets
 * codeTick to 60.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.runtime.MutableState

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminSundrySendSms

suspend fun sendLoginSms(
    state: ClientState,
    phone: MutableState<String>,
    codeTick: MutableState<Int>,
) {
    state.adminSundrySendSms(phone.value, "login")?.let {
        state.tip(it.msg)
        codeTick.value = 60
    }
}
