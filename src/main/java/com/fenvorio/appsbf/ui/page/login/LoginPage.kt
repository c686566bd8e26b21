/*
 * Builds the phone-number and SMS-code login screen in Compose. The SMS request and the login
 * itself are handed to sendLoginSms and loginWithPhoneCode through clientState.launchIO. Phone,
 * code and the resend countdown live in remembered MutableState holders. Those holders are passed
 * whole to the two functions, so the functions work on the same objects the fields write to. Login
 * is launched only when the disclaimer checkbox, kept in a module-level BehaviorSubject, is ticked
 * and both fields are non-empty. The other tappable items open a QR-code dialog, the disclaimer
 * and privacy items, or the registration route.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.isShowFloatingBarSubject
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.page.gists.GistsItem
import com.fenvorio.appsbf.ui.page.gists.actionTo
import com.fenvorio.appsbf.ui.widget.versionDialogIsShow
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.delay

/**
 * Holds the disclaimer checkbox outside the composable. It is created with no value, so the page
 * sees the false default from subscribeAsState until the first onNext. Because it is a top-level
 * value, a ticked state is still there when the page is left and composed again.
 */
val isCheckedDisclaimerSubject = BehaviorSubject.create<Boolean>()

/**
 * Every size and font size in this page is multiplied by U.ratio, so the 320 dp design width of
 * the button becomes 320 × ratio dp on the device.
 */
@Composable
fun LoginPage() {
    val context = LocalContext.current
    val clientState = LocalClientState.current
    // Both fields start pre-filled from the debug login string resources rather than empty.
    val phone1 = stringResource(R.string.debug_login_mobilephone)
    val code1 = stringResource(R.string.debug_login_captcha)
    // The holders themselves are kept, not just their values, so the IO-side functions receive the
    // same MutableState objects that the input fields write to.
    val phoneState = remember { mutableStateOf(phone1) }
    val codeState = remember { mutableStateOf(code1) }
    // Seconds left before another code may be requested. A value of zero or below means the send
    // label is shown and tapping it sends.
    val codeTickState = remember { mutableStateOf(0) }
    var phone by phoneState
    var code by codeState
    var codeTick by codeTickState
    val isCheckedDisclaimer by isCheckedDisclaimerSubject.subscribeAsState(false)
    var isEnabled by remember { mutableStateOf(false) }

    var isShowQrCode by remember { mutableStateOf(false) }

    // Runs once when the page enters composition. It clears the version dialog flag, then shows
    // the floating bar in any build whose app_mode string is not "release".
    LaunchedEffect(Unit) {
        versionDialogIsShow.onNext(false)
        val result = context.getString(R.string.app_mode)
        isShowFloatingBarSubject.onNext(result != "release")
    }

    // Keyed on codeTick, so each decrement restarts the effect and the countdown drives itself one
    // step per second. Starting from 60, it takes 60 restarts to reach 0, where the effect stops
    // decrementing and the tail text switches back to the send label. If the page leaves
    // composition mid-count, the effect is cancelled and the remembered value goes with it.
    LaunchedEffect(codeTick) {
        if (codeTick > 0) {
            delay(1000L)
            codeTick--
        }
    }

    // The dialog has two openers, the "无法登录?" pill and the customer-service callback of
    // WeChatBindMobileDialog. Dismissing it only clears the flag.
    QrCodeDialog(isShowQrCode, onDismissRequest = {
        isShowQrCode = false
    })

    WeChatBindMobileDialog(onClickCustomerServie = {
        isShowQrCode = true
    })

    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxSize()
            .background(Color(0xFFFFFFFF)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Right-aligned pill in the top row; tapping it sets the flag that shows the QR-code
            // dialog.
            Box(modifier = Modifier
                .padding(
                    end = 15f.dp * U.ratio,
                )
                .size(
                    width = 77f.dp * U.ratio,
                    height = 30f.dp * U.ratio
                )
                .background(
                    Color(0xFFF6F9FC),
                    RoundedCornerShape(
                        15f.dp * U.ratio,
                    )
                )
                .clickable {
                    isShowQrCode = true
                }, contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "无法登录?",
                    color = Color(0xFF999999),
                    fontSize = 12f.sp * U.ratio,
                )
            }
        }
        // weight(1f) gives this box all the height left under the top row. The inner column stacks
        // logo, fields, agreement row, login button and register link from the top.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_login_logo),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .padding(
                            top = 40f.dp * U.ratio,
                            bottom = 57.5f.dp * U.ratio
                        )
                        .size(85.99f.dp * U.ratio)
                        .clip(RoundedCornerShape(15f.dp * U.ratio))
                )
                // 手机号输入框
                LoginInputField(
                    value = phone,
                    placeholder = "请输入手机号码",
                    iconId = R.drawable.ic_login_user,
                    onValueChange = { phone = it }
                )

                // 验证码输入框
                LoginInputField(
                    value = code,
                    placeholder = "请输入6位验证码",
                    iconId = R.drawable.ic_login_lock,
                    onValueChange = { code = it },
                    tailText = if (codeTick > 0) "${codeTick}秒后再发送" else "获取验证码",
                    tailColor = if (codeTick > 0) Color.Gray else Color(0xFF04A3FC),
                    onClickTailText = {
                        if (codeTick <= 0) {
                            // Taps are ignored while the countdown is running. A sent code starts
                            // the 60 s countdown through codeTickState.
                            clientState.launchIO {
                                // this is the receiver of the launchIO block. The phone holder,
                                // not a copied string, is passed alongside the countdown holder.
                                sendLoginSms(this, phoneState, codeTickState)
                            }
                        }
                    }
                )

                // 协议勾选
                Row(
                    modifier = Modifier
                        .padding(top = 20f.dp * U.ratio)
                        .width(320f.dp * U.ratio)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 14 dp ring acts as the checkbox. Tapping it publishes the negation of the
                    // value read at this composition to the shared subject, and the new value
                    // comes back through subscribeAsState on the next recomposition.
                    Box(
                        modifier = Modifier
                            .padding(end = 10f.dp * U.ratio)
                            .border(1f.dp * U.ratio, Color(0xFFD2D2D2), CircleShape)
                            .size(14f.dp * U.ratio)
                            .clickable {
                                isCheckedDisclaimerSubject.onNext(!isCheckedDisclaimer)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // The tick image is drawn only when checked; unchecked shows just the grey
                        // ring.
                        if (isCheckedDisclaimer) {
                            Image(
                                painter = painterResource(R.drawable.ic_checkbox_yes),
                                contentDescription = "yes",
                                modifier = Modifier.size(14f.dp * U.ratio)
                            )
                        }
                    }
                    Text(
                        text = "我已阅读并同意",
                        color = Color(0xFF999999),
                        fontSize = 13f.sp * U.ratio
                    )
                    Text(
                        text = "《免责声明》",
                        color = Color(0xFF04A3FC),
                        fontSize = 13f.sp * U.ratio,
                        modifier = Modifier.clickable {
                            // The disclaimer and privacy links each pass their matching GistsItem,
                            // plus the context, to actionTo.
                            clientState.actionTo(GistsItem.Disclaimer, context)
                        }
                    )
                    Text(
                        text = "《隐私协议》",
                        color = Color(0xFF04A3FC),
                        fontSize = 13f.sp * U.ratio,
                        modifier = Modifier.clickable {
                            clientState.actionTo(GistsItem.Privacy, context)
                        }
                    )
                }
                // 登录按钮
                Box(
                    modifier = Modifier
                        .padding(
                            top = 20f.dp * U.ratio,
                            bottom = 14f.dp * U.ratio
                        )
                        .size(
                            width = 320f.dp * U.ratio,
                            height = 34f.dp * U.ratio
                        )
                        .background(
                            Color(
                                when (isEnabled) {
                                    true -> 0xFFB3E3FE
                                    else -> 0xFF04A3FC
                                }
                            ), RoundedCornerShape(27.5f.dp * U.ratio)
                        )
                        .clickable {
                            // The agreement check comes before the field check. With the box
                            // unticked, the agreement tip shows even if both fields are empty.
                            // With it ticked, an empty phone or code gives the empty-field tip and
                            // nothing is launched.
                            when (isCheckedDisclaimer) {
                                true -> when {
                                    phone.isNotEmpty() && code.isNotEmpty() -> clientState.launchIO {
                                        // loginWithPhoneCode runs inside the launchIO block and
                                        // gets the same phone and code holders that the input
                                        // fields update.
                                        loginWithPhoneCode(this, phoneState, codeState)
                                    }

                                    else -> clientState.tip("手机和验证码不可空")
                                }

                                else -> clientState.tip("请同意《免责申明》《隐私协议》")
                            }
                        },
                    contentAlignment = Alignment.Center
                ) { Text(text = "登录", color = Color(0xFFFFFFFF), fontSize = 14f.sp * U.ratio) }
                Text(
                    text = "新用户注册",
                    color = Color(0xFF04A3FC),
                    fontSize = 14f.sp * U.ratio,
                    modifier = Modifier.clickable {
                        // Routes to the registration page with login=true as a query parameter.
                        clientState.routeTo("factory_register_new?login=true")
                    }
                )
            }
        }
    }
}

/**
 * Design-time preview that renders the whole login page inside DesignPreview.
 */
@Composable
@Preview
fun LoginPagePreview() {
    DesignPreview { LoginPage() }
}
