package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminSundrySendSms
import com.fenvorio.applib.ui.widget.form.FormTextCaptcha

@Composable
fun LazyItemScope.FactoryRegisterDetailItem11(
    captcha: String?,
    setCaptcha: (String?) -> Unit,
    mobilephone: String?,
    clientState: ClientState
) {
    FormTextCaptcha(
        value = captcha,
        onValueChange = setCaptcha,
        // The resubmit needs the code: left empty, the form's check refuses it first
        isRequired = true
    ) {
        // Send the SMS code only when a phone number is known
        mobilephone?.also { phone ->
            clientState.launchIO {
                adminSundrySendSms(phone)
            }
        }
    }
}
