/*
 * Builds the first login screen as a Compose page: one-tap login with the device's own number,
 * login with another number, new-user registration, and WeChat login. Taps leave the page through
 * a runtime-permission launcher whose result decides whether UMengTokenSigner.getLoginToken runs,
 * through clientState navigation calls, and through WeChatKit. Agreement to the disclaimer is kept
 * in isCheckedDisclaimerSubject, an RxJava subject read back as Compose state, so the checkbox
 * changes it by emitting a new value rather than by setting a local variable. A local isShowQrCode
 * flag can be set by both the "can't log in" chip and the WeChat bind dialog callback, and either
 * one opens QrCodeDialog.
 */
package com.fenvorio.appsbf.ui.page.login

import android.Manifest
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.WeChatKit
import com.fenvorio.applib.isShowFloatingBarSubject
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.UMengTokenSigner
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.page.gists.GistsItem
import com.fenvorio.appsbf.ui.page.gists.actionTo
import com.fenvorio.appsbf.ui.routeTo
import com.fenvorio.appsbf.ui.widget.versionDialogIsShow

/**
 * Reads its context and client state from composition locals, so it must be composed where
 * LocalClientState has been provided.
 */
@Composable
fun LoginFirstPage() {
    val context = LocalContext.current
    val clientState = LocalClientState.current

    // The launcher must be created during composition, not inside a click handler, so the
    // READ_PHONE_STATE request at the one-tap button can deliver its result here. An empty result
    // map counts as fully granted, because all() returns true when there are no entries.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        // 检查所有权限是否均已授予
        if (permissions.values.all { it }) {
            // 全部权限已授予
            UMengTokenSigner.getLoginToken(context)
        } else {
            // 至少一个权限未授予
            Toast.makeText(context, "请允许权限获取", Toast.LENGTH_SHORT).show()
        }
    }
    // Until the subject emits, the checkbox reads false. Each emission recomposes the checkbox
    // image and changes what the WeChat icon does.
    val isCheckedDisclaimer by isCheckedDisclaimerSubject.subscribeAsState(initial = false)

    // A Unit key runs this block once when the page enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // Pushes false into versionDialogIsShow each time the page is opened.
        versionDialogIsShow.onNext(false)
        // The floating bar is shown for any app_mode string other than exactly "release", so a
        // build whose resource says "debug" shows it.
        isShowFloatingBarSubject.onNext(context.getString(R.string.app_mode) != "release")
    }

    // 二维码界面
    var isShowQrCode by remember { mutableStateOf(false) }
    // The dialog is driven by the local flag, and its dismiss callback clears that flag. Nothing
    // else closes it from this page.
    QrCodeDialog(isShowQrCode) {
        isShowQrCode = false
    }
    // The callback handed to the bind dialog opens the same QR dialog as the "can't log in" chip.
    WeChatBindMobileDialog {
        isShowQrCode = true
    }

    // Three stacked sections: a top row, a middle box with weight 1f that takes up all spare
    // height, and the third-party column. The weight is what pushes the WeChat section to the
    // bottom edge.
    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 扫码界面
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // 扫码图标
            Box(
                modifier = Modifier
                    .padding(
                        start = (0).dp,
                        top = (17.5f * U.ratio).dp,
                        end = (15 * U.ratio).dp,
                        bottom = (0).dp
                    )
                    .size((77 * U.ratio).dp, (30 * U.ratio).dp)
                    .background(
                        Color(0xFFF6F9FC),
                        RoundedCornerShape(
                            (15 * U.ratio).dp
                        )
                    )
                    .clickable {
                        // This only opens the QR dialog. It does not depend on the disclaimer
                        // checkbox.
                        isShowQrCode = true
                    },
                contentAlignment = Alignment.Center
            ) {
                // Every size on this page is its base figure times U.ratio. With a ratio of 2, for
                // example, this 12 sp label becomes 24 sp.
                Text(
                    text = "无法登录?",
                    color = Color(0xFF999999),
                    fontSize = (12 * U.ratio).sp
                )
            }
        }

        // Logo界面
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // Uses fillMaxSize with a Top arrangement, so the logo and buttons sit at the top of
            // the weighted box and the leftover space falls below them.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 15-unit corner clip is applied after size, so it rounds the sized logo
                // image.
                Image(
                    painter = painterResource(id = R.drawable.ic_login_logo),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .padding(
                            top = (40 * U.ratio).dp,
                            bottom = (62.5f * U.ratio).dp
                        )
                        .size((85.99f * U.ratio).dp)
                        .clip(
                            RoundedCornerShape(
                                (15 * U.ratio).dp
                            )
                        )
                )

                // 电话验证入口
                Box(
                    modifier = Modifier
                        .padding(bottom = (12 * U.ratio).dp)
                        .size((325 * U.ratio).dp, (39 * U.ratio).dp)
                        .background(
                            Color(0xFF04A3FC),
                            RoundedCornerShape((27.5f * U.ratio).dp)
                        )
                        .clickable {
                            // Only READ_PHONE_STATE is requested, and the token request runs in
                            // the launcher callback only if it is granted. This path does not look
                            // at the disclaimer checkbox.
                            permissionLauncher.launch(
                                arrayOf(
                                    Manifest.permission.READ_PHONE_STATE
                                )
                            )

                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The button's corner radius of 27.5 exceeds half its 39 height, so the ends
                    // draw fully rounded.
                    Text(
                        text = "本机号码一键登录",
                        color = Color.White,
                        fontSize = (14 * U.ratio).sp
                    )
                }

                // 其他手机号码登录入口
                Box(
                    modifier = Modifier
                        .size((325 * U.ratio).dp, (39 * U.ratio).dp)
                        .background(
                            Color.White,
                            RoundedCornerShape((27.5f * U.ratio).dp)
                        )
                        .border(
                            (0.5f * U.ratio).dp,
                            Color(0xFFCCCCCC),
                            RoundedCornerShape((27.5f * U.ratio).dp)
                        )
                        .clickable {
                            // Goes to the other-number login route through a typed RouteItem,
                            // while registration below uses a raw route string with a login=true
                            // query.
                            clientState.routeTo(RouteItem.Login)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Same size as the one-tap button, but a thin grey border and dark text take
                    // the place of the blue fill.
                    Text(
                        text = "其他手机号码登录",
                        color = Color(0xFF4F4F4F),
                        fontSize = (14 * U.ratio).sp
                    )
                }

                // 同意须知
                Row(
                    modifier = Modifier
                        .padding(top = (20 * U.ratio).dp)
                        .width((320 * U.ratio).dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    //check box
                    Box(
                        modifier = Modifier
                            .padding(
                                end = (10 * U.ratio).dp
                            )
                            .border((1 * U.ratio).dp, Color(0xFFD2D2D2), CircleShape)
                            .size((14 * U.ratio).dp)
                            .clickable {
                                // 切换下状态
                                isCheckedDisclaimerSubject.onNext(!isCheckedDisclaimer)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // The checkbox image appears only while the subject holds true. When
                        // false, only the circular border from the box modifier shows.
                        if (isCheckedDisclaimer) {
                            // Drawn at the same 14-unit size as the outlined box, so the image
                            // covers the circle exactly.
                            Image(
                                painter = painterResource(id = R.drawable.ic_checkbox_yes),
                                contentDescription = "yes",
                                modifier = Modifier.size((14 * U.ratio).dp)
                            )
                        }
                    }
                    // Tapping this text does not toggle agreement. Only the small circle to its
                    // left is clickable.
                    Text(
                        text = "我已阅读并同意",
                        color = Color(0xFF999999),
                        fontSize = (13 * U.ratio).sp
                    )
                    // Opens the disclaimer document through actionTo, passing the context along.
                    // Viewing it does not change the checkbox.
                    Text(
                        text = "《免责声明》",
                        color = Color(0xFF04A3FC),
                        modifier = Modifier
                            .clickable {
                                // GistsItem.Disclaimer selects which document actionTo handles.
                                clientState.actionTo(
                                    GistsItem.Disclaimer, context
                                )
                            },
                        fontSize = (13 * U.ratio).sp
                    )
                    // Mirrors the disclaimer link, but for the privacy agreement.
                    Text(
                        text = "《隐私协议》",
                        color = Color(0xFF04A3FC),
                        modifier = Modifier
                            .clickable {
                                // GistsItem.Privacy selects which document actionTo handles.
                                clientState.actionTo(
                                    GistsItem.Privacy, context
                                )
                            },
                        fontSize = (13 * U.ratio).sp
                    )
                }

                // 注册
                Text(
                    text = "新用户注册",
                    color = Color(0xFF04A3FC),
                    modifier = Modifier
                        .padding(top = (10 * U.ratio).dp)
                        .clickable { clientState.routeTo("factory_register_new?login=true") },
                    fontSize = (14 * U.ratio).sp
                )
            }
        }
        // 第三方登录
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The heading sits above the icon row in a column whose height is set by its content,
            // at the bottom of the screen.
            Text(
                text = "第三方登录平台",
                color = Color(0xFF666666),
                fontSize = (14 * U.ratio).sp
            )
            // The 30-unit bottom padding is added on top of the navigationBarsPadding applied to
            // the outer column.
            Row(
                modifier = Modifier
                    .padding(
                        top = (10 * U.ratio).dp,
                        bottom = (30 * U.ratio).dp
                    )
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 微信
                Image(
                    painter = painterResource(id = R.drawable.ic_login_wechat),
                    contentDescription = "wechat",
                    modifier = Modifier
                        .size((44 * U.ratio).dp)
                        .clickable {
                            // WeChat login is blocked until the subject holds true. Tapping before
                            // agreeing shows a tip through clientState and goes no further.
                            if (!isCheckedDisclaimer) {
                                // The tip names both documents linked in the agreement row.
                                clientState.tip("请同意《免责申明》《隐私协议》")
                            } else {
                                // Starts WeChat login only after agreement has been given.
                                WeChatKit.toLogin()
                            }
                        }
                )
            }
        }

    }
}

/**
 * Renders the page inside DesignPreview for the IDE preview.
 */
@Preview
@Composable
fun LoginFirstPagePreview() {
    // Any composition locals that LoginFirstPage reads must come from this wrapper.
    DesignPreview {
        // Composes the same page as in the app, with no arguments.
        LoginFirstPage()
    }
}
