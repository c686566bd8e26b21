/*
 * A Compose screen that fetches the user's current mobile number once and shows it read-only, can
 * send an SMS code to that number, and takes the code the user types in. The fields and the button
 * share two remembered state values, mobile and captcha. The button posts both to
 * adminUserCheckValidation, and when the response carries data, it routes to
 * person_setting_new_mobile with data.code as the query value.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import com.fenvorio.applib.api.adminSundrySendSms
import com.fenvorio.applib.api.adminUserCheckValidation
import com.fenvorio.applib.api.adminUserDetail
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.widget.form.Form
import com.fenvorio.applib.ui.widget.form.FormTextCaptcha
import com.fenvorio.applib.ui.widget.form.FormTextInput

/**
 * 手机号修改
 * 验证
 */
@Composable
fun PersonSettingOldMobilePage() {
    val state = LocalClientState.current
    val typography = LocalSbfTypography.current
    // mobile stays null until the detail request returns, so until then both the send-code action
    // and the button do nothing.
    var mobile by remember {
        mutableStateOf<String?>(null)
    }
    var captcha by remember {
        mutableStateOf<String?>(null)
    }
    // Load the current mobile number of the user
    LaunchedEffect(key1 = state) {
        // The effect is keyed on state, so the detail request runs again only if the client state
        // instance changes; a null response leaves mobile null.
        state.launchIO {
            val resp = state.adminUserDetail() ?: return@launchIO
            mobile = resp.data.mobilephone
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .background(Color(0xFFF8F8F8)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the form all the height left over after the fixed-height button row,
        // which keeps the button at the bottom of the column.
        Form(Modifier
            .padding(top = Dp(5 * U.ratio))
            .fillMaxWidth()
            .weight(1f)) {
            FormTextInput(
                title = "原号码",
                value = mobile,
                isReadOnly = true,
                placeholder = "请输入"
            )
            FormTextCaptcha(
                value = captcha,
                onValueChange = {
                    captcha = it
                },
                placeholder = "请输入6位验证码") {
                // This trailing lambda is the send-code action; with no number loaded it returns
                // without any message.
                if (!mobile.isNullOrEmpty()) {
                    state.launchIO {
                        val resp = adminSundrySendSms(mobile!!)
                        if (resp != null) {
                            // Only resp.msg is shown, and a null response shows nothing.
                            tip(resp.msg)
                        }
                    }
                }
            }
        }
        Box(modifier = Modifier
            .height(Dp(60 * U.ratio))
            .fillMaxWidth(), contentAlignment = Alignment.Center) {
            Box(modifier = Modifier
                .size(Dp(345 * U.ratio), Dp(34 * U.ratio))
                .background(Color(0xFF04A3FC), RoundedCornerShape(Dp(50 * U.ratio)))
                .clickable {
                    // An empty number or code ends the click with no feedback, so no request is
                    // sent.
                    if (mobile.isNullOrEmpty()) {
                        return@clickable
                    }
                    if (captcha.isNullOrEmpty()) {
                        return@clickable
                    }
                    state.launchIO {
                        // A null response, or a null data field checked below, stops here without
                        // navigating.
                        val resp = adminUserCheckValidation(mobile!!, captcha!!) ?: return@launchIO
                        resp.data.let { data ->
                            if (data == null) {
                                return@launchIO
                            }
                            // The route is built from data.code, so a code of abc gives
                            // person_setting_new_mobile?code=abc.
                            launchMain {
                                routeTo("person_setting_new_mobile?code=${data.code}")
                            }
                        }
                    }
                }, contentAlignment = Alignment.Center) {
                Text(text = "下一步", color = typography.button1.color, fontSize = typography.button1.fontSize, fontWeight = typography.button1.fontWeight)
            }
        }
    }
}

/**
 * Renders the page inside DesignPreview for design-time viewing.
 */
@Composable
fun PersonSettingMobilePagePreview() {
    DesignPreview {
        PersonSettingOldMobilePage()
    }
}
