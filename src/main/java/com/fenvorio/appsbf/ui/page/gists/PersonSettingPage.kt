/*
 * Shows a person-settings screen fed by a shared subject of user data, with a scrolling form and a
 * bottom bar of two actions. PersonSettingPage reads the latest UserSimpleData from
 * userSimpleDataSubject and copies its fields into five Compose states. It hands those same state
 * objects both to loadPersonSettingDetail, run through the client state's launchIO, and to
 * FormItemContent, so both work on one set of values. The bottom bar either routes to
 * RouteItem.Deregister or logs out by pushing three emissions onto shared subjects in a fixed
 * order.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.ScrollLazyColumn
import com.fenvorio.appsbf.appIntentRouteTo
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.routeTo
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * A BehaviorSubject replays its latest value to each new subscriber, so a page opened after an
 * emission starts with that data; before any emission it holds nothing.
 */
val userSimpleDataSubject = BehaviorSubject.create<UserSimpleData>()

@Composable
fun PersonSettingPage() {
    val context = LocalContext.current

    val state = LocalClientState.current
    // Until the subject emits, the page renders from a default UserSimpleData().
    val userSimpleData by userSimpleDataSubject.subscribeAsState(UserSimpleData())
    // Keying remember on userSimpleData rebuilds these states whenever a non-equal value is
    // emitted, replacing whatever they held with the new snapshot's fields.
    val avatarState = remember(userSimpleData) { mutableStateOf(userSimpleData.avatar) }
    val usernameState = remember(userSimpleData) { mutableStateOf(userSimpleData.nickname) }
    val mobilephoneState = remember(userSimpleData) { mutableStateOf(userSimpleData.mobilephone) }
    val emailState = remember(userSimpleData) { mutableStateOf(userSimpleData.email) }
    val isWeChatState = remember(userSimpleData) { mutableStateOf(userSimpleData.isWechat) }

    // Keyed on the client state, so the load runs when the page enters composition and again only
    // if LocalClientState supplies a different object.
    LaunchedEffect(state) {
        state.launchIO {
            loadPersonSettingDetail(
                avatarState = avatarState,
                usernameState = usernameState,
                mobilephoneState = mobilephoneState,
                emailState = emailState,
                isWeChatState = isWeChatState
            )
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the list all height left after the fixed-height bottom row, which keeps
        // that row pinned at the bottom.
        ScrollLazyColumn(
            modifier = Modifier.weight(1f).background(Color(0xffF8F8F8))
        ) {
            item {
                FormItemContent(
                    avatarState = avatarState,
                    clientState = state,
                    context = context,
                    usernameState = usernameState,
                    mobilephoneState = mobilephoneState,
                    isWeChatState = isWeChatState,
                    emailState = emailState
                )
            }
            // The second list item renders PersonSettingPageLambda1 below the form.
            item(content = PersonSettingPageLambda1)
        }
        Row(
            modifier = Modifier.navigationBarsPadding().fillMaxWidth().height(60.dp * U.ratio)
                .background(Color.White),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.size(width = 160.dp * U.ratio, height = 34.dp * U.ratio)
                    .background(color = Color(0xffff7777), shape = RoundedCornerShape(50.dp * U.ratio))
                    .clickable {
                        // Deregistration here only navigates; no shared subject is touched.
                        state.routeTo(RouteItem.Deregister)
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "注销账号",
                    color = Color.White,
                    fontSize = 16.sp * U.ratio
                )
            }
            Box(
                modifier = Modifier.size(width = 160.dp * U.ratio, height = 34.dp * U.ratio)
                    .background(color = Color(0xff04a3fc), shape = RoundedCornerShape(50.dp * U.ratio))
                    .clickable {
                        // Logout publishes a fresh AdminSignMobileLoginClientInfo first, then an
                        // empty string on appIntentRouteTo, then an empty string on the web-view
                        // invalid-token stream; subscribers receive them in this order.
                        clientInfoSubject.onNext(AdminSignMobileLoginClientInfo())
                        appIntentRouteTo.onNext("")
                        state.onWebViewInvalidTokenRequest.onNext("")
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "退出登录",
                    color = Color.White,
                    fontSize = 16.sp * U.ratio
                )
            }
        }
    }
}

@Composable
@Preview
fun PersonSettingPagePreview() {
    // The preview still reads LocalClientState and userSimpleDataSubject, so it shows default data
    // unless a value was already emitted.
    DesignPreview {
        PersonSettingPage()
    }
}
