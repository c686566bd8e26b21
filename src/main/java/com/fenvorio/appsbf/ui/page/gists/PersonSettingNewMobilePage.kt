/*
 * Builds the screen where a signed-in user replaces their phone number: they type the new number,
 * ask for an SMS code, then confirm. The number and code live in remembered state. A credential
 * named code is read from the current back stack entry's "code" argument. Both network calls run
 * through clientState.launchIO. A successful save updates the shared user data in
 * userSimpleDataSubject, then switches to launchMain to navigate away. A back press skips this
 * flow and returns to below the settings route.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.activity.compose.BackHandler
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
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.currentBackStackEntryAsState
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.adminSundrySendSms
import com.fenvorio.applib.api.adminUserMobileSave
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.form.Form
import com.fenvorio.applib.ui.widget.form.FormTextCaptcha
import com.fenvorio.applib.ui.widget.form.FormTextInput
import com.fenvorio.appsbf.ui.RouteItem

/**
 * 修改手机号页面
 */
@Composable
fun PersonSettingNewMobilePage() {
    // Every handler below uses this one clientState for its router and its launchIO and launchMain
    // helpers, so they all act on the same navigation stack.
    LocalClientState.current.also { clientState ->
        val backStackEntry by clientState.router.currentBackStackEntryAsState()
        //手机号码
        val mobile = remember { mutableStateOf<String?>(null) }
        //验证码
        val captcha = remember { mutableStateOf<String?>(null) }
        //凭据Code
        val code by remember { derivedStateOf { backStackEntry?.arguments?.getString("code", "") ?: "" } }
        // With inclusive = true, PersonSetting is popped along with every entry above it. The user
        // lands on whatever screen was under the settings page, not on the step before this one.
        BackHandler(enabled = true) {
            clientState.router.popBackStack(RouteItem.PersonSetting.path, inclusive = true)
        }
        // The form fills the space left above a fixed-height confirm bar. The light grey
        // background shows around the form and the bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .background(Color(0xFFF8F8F8)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives the form all the height the 60-unit confirm bar does not use. This
            // keeps the bar pinned to the bottom above the navigation bar padding.
            Form(
                modifier = Modifier
                    .padding(top = Dp(5 * U.ratio))
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                //输入手机号码
                FormTextInput(
                    title = "新号码",
                    value = mobile.value,
                    onValueChange = { mobile.value = it },
                    placeholder = "请输入新的手机号码",
                )
                //输入验证码
                val retimeAt = remember { mutableStateOf(0L) }
                // retimeAt starts at 0L and is remembered inside the form content, so it survives
                // recomposition. Only the send call's outcome changes it. The click is ignored
                // without any message while the number field is null or empty.
                FormTextCaptcha(
                    value = captcha.value,
                    onValueChange = { captcha.value = it },
                    placeholder = "请输入6位验证码",
                    retimeAt = retimeAt.value,
                    onClickSend = {
                        if (!mobile.value.isNullOrEmpty()) clientState.launchIO {
                            // A non-null result carries a message to show. Only a null result
                            // stamps retimeAt with the current time, which ends the resend
                            // countdown so the code can be asked for again.
                            val apiData = adminSundrySendSms(mobilephone = mobile.value!!, type = "1")
                            // The request always sends type "1". The number is sent exactly as
                            // typed, with no format check beyond non-emptiness.
                            if (apiData != null) tip(apiData.msg)
                            else retimeAt.value = System.currentTimeMillis()
                        }
                    })
            }
            //确认
            Box(
                modifier = Modifier
                    .height(Dp(60 * U.ratio))
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // The confirm button checks only that both fields are non-empty. A code of any
                // length is sent even though the placeholder asks for six digits, and a click with
                // a blank field does nothing.
                Box(
                    modifier = Modifier
                        .size(Dp(345 * U.ratio), Dp(34 * U.ratio))
                        .background(Color(0xFF04A3FC), RoundedCornerShape(Dp(50 * U.ratio)))
                        .clickable(onClick = {
                            if (!mobile.value.isNullOrEmpty()
                                && !captcha.value.isNullOrEmpty()
                            ) clientState.launchIO {
                                // The code comes from the "code" route argument. It is an empty
                                // string when the argument is missing, and is sent as it is.
                                // A failed save (null) keeps the user on this page.
                                val apiData = adminUserMobileSave(
                                    mobilephone = mobile.value!!,
                                    validation = captcha.value!!,
                                    code = code
                                ) ?: return@launchIO
                                //更新数据
                                userSimpleDataSubject.value?.also { data ->
                                    userSimpleDataSubject.onNext(data.copy(mobilephone = mobile.value))
                                }
                                //跳转返回
                                clientState.launchMain {
                                    // Popping this page before routeBack makes the return go back
                                    // two screens rather than one, starting from this page.
                                    clientState.router.popBackStack()
                                    // Navigation runs only after a successful save. The cached
                                    // mobilephone has already been replaced by then, but only if
                                    // userSimpleDataSubject held a value. If it was empty, nothing
                                    // is published.
                                    clientState.routeBack()
                                }
                            }
                        }),
                    contentAlignment = Alignment.Center,
                ) {
                    // The label's font size uses the same U.ratio multiplier as the button's
                    // width, height and corner radius.
                    Text(
                        text = "确认",
                        color = Color.White,
                        fontSize = (14 * U.ratio).sp,
                    )
                }
            }
        }
    }
}

/**
 * The page is shown in the IDE preview pane wrapped in DesignPreview. The page itself reads
 * LocalClientState.current, so the wrapper must supply a client state for the preview to render.
 */
@Composable
@Preview
fun PersonSettingNewMobilePagePreview() {
    DesignPreview { PersonSettingNewMobilePage() }
}
