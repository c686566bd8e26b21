/*
 * Bootstrap is a splash screen that shows a full-width background image with a brand-text image
 * pinned above the navigation bar. It also starts automatic login once, when the version check has
 * finished or an intent route is waiting. Login runs inside the block passed to
 * clientState.launchIO. With no user id it routes to a login screen; otherwise it publishes the
 * signed-in client info. A remembered isLoginStarted flag keeps the effect from starting login
 * twice while the Composable stays in composition.
 */
package com.fenvorio.appsbf.ui

import android.app.Activity
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.fenvorio.applib.QqKit
import com.fenvorio.applib.VersionUpdater
import com.fenvorio.applib.WeChatKit
import com.fenvorio.applib.api.adminSignAuth
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.UMengTokenSigner
import com.fenvorio.appsbf.appIntentRouteTo
import com.fenvorio.appsbf.checkSystemNoticeSubject
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

//引导界面
@Composable
fun Bootstrap(modifier: Modifier = Modifier, onClicked: (() -> Unit)? = null) {
    val clientState = LocalClientState.current
    val context = LocalContext.current

    // Starts as false, so login waits for VersionUpdater to report completion unless an intent
    // route arrives first.
    val isVersionCheckCompleted by VersionUpdater.isVersionCheckCompleted.subscribeAsState(initial = false)
    // An empty string means no route is waiting; any non-empty value lets login start before the
    // version check ends.
    val intentRouteTo by appIntentRouteTo.subscribeAsState(initial = "")
    // remember keeps this flag across recompositions, but it resets to false if Bootstrap leaves
    // and re-enters composition.
    var isLoginStarted by remember { mutableStateOf(false) }

    //自动登录和请求用户信息接口，等待检查更新结束和处理未处理的intent后再执行
    LaunchedEffect(isVersionCheckCompleted, intentRouteTo) {
        // Returns only while the version check is still pending and no intent route is waiting, so
        // either one starts login. The effect is keyed on both values, but once login has started
        // later changes to the other one are ignored.
        if (isLoginStarted || (!isVersionCheckCompleted && intentRouteTo.isEmpty())) return@LaunchedEffect
        // Set before launching so that when the other key changes, the rerun effect hits the guard
        // and returns.
        isLoginStarted = true

        clientState.launchIO {
            // A null result, or one whose id is null, is treated as not logged in below.
            val clientInfo = adminSignAuth(false)

            //初始化qq sdk
            (context as? Activity)?.let { with(QqKit) { it.initQqSdk("YOUR_QQ_APP_ID") } }

            //注册微信sdk
            if ("YOUR_WECHAT_APP_ID".isNotEmpty()) WeChatKit.register(context)
            // Sent after the SDK setup and before the login branch, so the notice check is
            // triggered whatever the login outcome.
            checkSystemNoticeSubject.onNext(Unit)

            // The safe call sends both a null clientInfo and a null id into this branch.
            if (clientInfo?.id == null) {
                // Examiners go straight to Login without the UMeng setup done on the other path.
                if (clientState.isExaminer()) routeSuspend(RouteItem.Login, true)
                else {
                    UMengTokenSigner.initUMeng(context)
                    routeSuspend(RouteItem.LoginFirst, true)
                }
            } else {
                // The following line copies factoryAppId from the previously published client info
                // into the new one, because adminSignAuth's result would otherwise replace it.
                Log.d("appshell", "loginInfo : ${Json.encodeToString(clientInfo)}")
                (clientInfoSubject.value?.factoryAppId).apply { clientInfoSubject.onNext(clientInfo.copy(factoryAppId = this)) }
            }
        }
    }

    //引导界面
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White).clickable {
                // With the default null callback, taps on the screen do nothing.
                onClicked?.invoke()
            },
        contentAlignment = Alignment.Center
    ) {
        //背景
        Image(
            painter = painterResource(id = R.mipmap.bootstrap),
            contentDescription = "背景",
            modifier = Modifier
                .offset(0.dp, 0.dp)
                .fillMaxWidth()
                .zIndex(1f),
            contentScale = ContentScale.FillWidth
        )

        //底部文字
        Column(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(2f),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Sizes scale by U.ratio; with a ratio of 1.5 the text is about 296 by 71 dp with 57
            // dp bottom padding. Its Column's zIndex of 2 keeps it above the background at 1.
            Image(painter = painterResource(id = R.drawable.ic_bootstrap_text),
                contentDescription = "示例品牌工厂端",
                Modifier
                    .padding(bottom = (38 * U.ratio).dp)
                    .navigationBarsPadding()
                    .size(width = (197.35.toFloat() * U.ratio).dp, height = (47.4.toFloat() * U.ratio).dp)
            )
        }
    }
}

@Preview
@Composable
fun BootstrapPreview() {
    // Bootstrap is called with its defaults, so the preview has no click handler.
    DesignPreview(Modifier.background(Color.Red)) { Bootstrap() }
}
