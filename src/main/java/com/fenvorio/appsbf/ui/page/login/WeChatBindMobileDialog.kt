/*
 * Shows a bottom-sheet dialog in which a WeChat sign-in is bound to a phone number and SMS code.
 * WeChatBindMobileDialog subscribes to weChatBindMobileCode and shows the dialog while the emitted
 * code is non-empty. It passes that code to WeChatBindMobileDialogContent, which keeps phone, code
 * and the confirm flag as remembered state. Every action starts work through clientState.launchIO
 * and hands the MutableState objects, not their values, to the bind helpers, so the helpers read
 * whatever was typed at the moment they run.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.widget.ConfirmDialog
import io.reactivex.rxjava3.subjects.BehaviorSubject


@Composable
fun WeChatBindMobileDialogContent(weChatCode: String, onClickCustomerServie: () -> Unit) {
    // launchIO supplies the block's receiver, which each call below passes on as the first
    // argument of the bind helpers.
    val clientState = LocalClientState.current
    // The MutableState holders are kept next to the delegated vars so that the helpers can receive
    // the holders themselves.
    val phoneState = remember { mutableStateOf("") }
    val codeState = remember { mutableStateOf("") }
    val isShowConfirmState = remember { mutableStateOf(false) }
    var phone by phoneState
    var code by codeState
    var isShowConfirm by isShowConfirmState

    // Remembered per weChatCode, so this lambda is rebuilt when a new code arrives, and it
    // reads phone and code from their state when it runs.
    val login = remember(weChatCode) {
        { clientState.launchIO { weChatBindLoginWithCode(this, weChatCode, phoneState, codeState) } }
    }
    // Only weChatBindLogin receives isShowConfirmState, so within this code the replace-binding
    // prompt can open only through that path. The text asks whether to move this WeChat from
    // another account, which will then lose WeChat login.
    if (isShowConfirm) ConfirmDialog(
        isShowConfirm,
        "该微信已绑定其他账号，如继续绑定操作， 原账号将无法通过该微信登录及其他操作， 是否确认更换绑定微信？",
        onDismissRequest = { isShowConfirm = false },
        onConfirm = {
            if (it) {
                // Confirming starts weChatBindLoginWithCode with the same code and current inputs;
                // this branch leaves isShowConfirm unchanged.
                login()
            } else {
                isShowConfirm = false
            }
        }
    )
    // Arrangement.Bottom on a full-size column pins the white panel to the lower edge, so it reads
    // as a sheet.
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .height(457.dp * U.ratio)
                .background(
                    Color.White,
                    RoundedCornerShape(topStart = 15.dp * U.ratio, topEnd = 15.dp * U.ratio)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                Modifier.padding(15.dp * U.ratio),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // The right-pointing drawable is rotated 180 degrees so that it points left.
                Icon(
                    painterResource(id = R.drawable.ic_direct_right),
                    "向左",
                    tint = Color(0xFF666666),
                    modifier = Modifier.rotate(180f)
                )
                // weight(1f) gives the title box all width to the right of the icon, so the title
                // is centred in that space rather than across the full row.
                Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    Text("绑定手机号", fontSize = (18 * U.ratio).sp, color = Color(0xFF333333), fontWeight = FontWeight.Bold)
                }
            }
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = (27.5f * U.ratio).dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each keystroke is written straight into phone state; no length or format check
                // happens here.
                LoginInputField(phone, { phone = it }, placeholder = "请输入手机号码", iconId = R.drawable.ic_login_user)
                LoginInputField(
                    code,
                    { code = it },
                    placeholder = "请输入6位验证码",
                    iconId = R.drawable.ic_login_lock,
                    tailText = "获取验证码",
                    onClickTailText = { clientState.launchIO { sendWeChatBindSms(this, phoneState) } }
                )
                Row(
                    Modifier.padding(start = (17.5f * U.ratio).dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text("若有疑问请联系客服", color = Color(0xCCEB3C3C), fontSize = (13f * U.ratio).sp)
                    Text("联系客服", color = Color(0xFF04A3FC), fontSize = (13f * U.ratio).sp, modifier = Modifier.clickable { onClickCustomerServie() })
                }
                // weight(1f) takes the height left inside the fixed-height panel, and BottomCenter
                // places the button at its foot.
                Box(Modifier
                    .fillMaxWidth()
                    .weight(1f), contentAlignment = Alignment.BottomCenter) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(bottom = (20 * U.ratio).dp), contentAlignment = Alignment.Center
                    ) {
                        Box(
                            Modifier
                                .size((330 * U.ratio).dp, (44 * U.ratio).dp)
                                .background(Color(0xFF04A3FC), RoundedCornerShape((22 * U.ratio).dp))
                                .clickable(onClick = { clientState.launchIO { weChatBindLogin(this, weChatCode, phoneState, codeState, isShowConfirmState) } }),
                                contentAlignment = Alignment.Center
                        ) {
                            Text("确定", color = Color.White, fontSize = (16 * U.ratio).sp, fontWeight = FontWeight.Medium)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The preview calls the content directly with an empty code, skipping the non-empty check that
 * normally hides it.
 */
@Preview
@Composable
fun WeChatBindMobileDialogContentPreview() {
    DesignPreview {
        WeChatBindMobileDialogContent("") {}
    }
}

@Composable
fun WeChatBindMobileDialog(onClickCustomerServie: () -> Unit) {
    // The initial value is an empty string, so nothing shows until a non-empty value is emitted. A
    // BehaviorSubject replays its latest value to the new subscriber.
    val state = weChatBindMobileCode.subscribeAsState("")
    // Because the key is state.value, the derived state is rebuilt on every emission and is true
    // for any non-empty code.
    val isShow by remember(state.value) { derivedStateOf { state.value.isNotEmpty() } }
    if (isShow) {
        // Back press resets weChatBindMobileCode to an empty string, which hides the dialog;
        // outside taps never do.
        Dialog(
            onDismissRequest = WeChatBindMobileCodeReset,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
                securePolicy = SecureFlagPolicy.Inherit,
            )
        ) {
            // If one non-empty code replaces another, the content stays composed, so the unkeyed
            // phone and code inputs keep what was typed.
            WeChatBindMobileDialogContent(state.value, onClickCustomerServie)
        }
    }
}
