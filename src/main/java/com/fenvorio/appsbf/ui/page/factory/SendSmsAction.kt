/*
 * Requests an SMS code for the phone number held in shared state, choosing the login type from
 * another state flag, and records the current time only when no response comes back.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.AdminSundrySendSmsResponse
import com.fenvorio.applib.api.adminSundrySendSms

internal class SendSmsAction(
    private val clientState: ClientState,
    private val mobilephoneDelegate: MutableState<String>,
    private val isLoginDelegate: State<Boolean>,
    private val retimeAtDelegate: MutableState<Long>,
) : () -> Unit {
    override operator fun invoke() {
        clientState.launchIO {
            // The number is read inside the launched block, so the value current when the block
            // runs is sent.
            val mobile: String = mobilephoneDelegate.value
            val type: String? =
                if (isLoginDelegate.value) "login" else null
            val response: AdminSundrySendSmsResponse? =
                adminSundrySendSms(
                    mobile,
                    type,
                    1
                )
            // A non-null response leaves the stored time untouched.
            if (response == null) {
                retimeAtDelegate.value = System.currentTimeMillis()
            }
        }
    }
}
