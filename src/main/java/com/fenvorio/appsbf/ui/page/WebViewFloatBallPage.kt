/*
 * Composable page that shows the shared float-ball web view in a column padded for the keyboard
 * and navigation bar. When it enters, or when the URL prefix changes, it marks the float-ball key
 * as current, hides the bottom bar and loads the prefix plus the route's "path" argument. On
 * leaving, it clears history after a back navigation and hides the floating purchase and publish
 * controls.
 */
package com.fenvorio.appsbf.ui.page

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.compose.currentBackStackEntryAsState
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.isShowBottomBarSubject
import com.fenvorio.applib.isShowFloatingPurchaseSubject
import com.fenvorio.applib.isShowFloatingPublishSubject
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.widget.X5WebShell

// 悬浮球使用的webview key
private val webViewKey = X5WebViewKit.floatBallKey

/**
 * 浮球 web
 */
@Composable
fun WebViewFloatBallPage() {
    val state: ClientState = LocalClientState.current
    // 路由信息
    val backStackEntry by state.router.currentBackStackEntryAsState()
    val webUrlStart = state.rememberWebUrlStart(webViewKey)
    val isRouteBack by isRouteBackSubject.subscribeAsState(false)

    // This is recomputed when the back-stack entry changes. It is null when there is no entry or
    // no "path" argument, and then nothing is loaded.
    val urlTail by remember(backStackEntry){
        derivedStateOf { backStackEntry?.arguments?.getString("path") }
    }

    // This restarts only when the prefix value changes. It uses whatever isRouteBack and urlTail
    // hold when it launches.
    LaunchedEffect(webUrlStart.value){
        // 设置当前 webview 的 key
        X5WebViewKit.currentKey.onNext(webViewKey)

        isShowBottomBarSubject.onNext(false)

        if(!isRouteBack && urlTail!=null) {
            val url = webUrlStart.value + urlTail
            // This skips a reload, and the history wipe that comes with it, when the web view
            // already shows the same URL.
            if(url != X5WebViewKit.getUrl(webViewKey)) {
                X5WebViewKit.loadUrlWithClear(url, webViewKey)
                Log.d("appsbf", "WebViewFloatBallPage start $url")
            }
        }
    }
    // Keyed on Unit, so the cleanup runs once, when the page leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            // 返回时清除历史
            if(isRouteBack)
                X5WebViewKit.clearHistory(webViewKey)
            isShowFloatingPurchaseSubject.onNext(false)
            isShowFloatingPublishSubject.onNext(false)
        }
    }

    Column(
        modifier = Modifier
            .imePadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        X5WebShell(webViewKey)
    }
}
