/*
 * Shows a web view for a fixed site key. On first composition it fetches a sign code, then loads
 * either a same-host url from the route arguments or the start address, with type=1 and the code
 * appended. While shown, the page publishes its key as current. On leaving, it resets that key's
 * title and, when the route is going back, clears its history. The shared isRouteBack flag gates
 * both the reload and the clearing.
 */
package com.fenvorio.appsbf.ui.page

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.compose.currentBackStackEntryAsState
import com.fenvorio.applib.WebViewTitleChangedEvent
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.adminSignCodeByJICAI
import com.fenvorio.applib.ui.widget.X5WebShell

/**
 * One key is shared by loading, title events, history clearing and the shell below, so every call
 * here targets the same key.
 */
private val webViewKey = X5WebViewKit.extSiteKey

@Composable
fun WebViewJiCaiPage() {
    val state = LocalClientState.current
    val jicaiUrl = state.rememberJicaiUrlStart(Unit)
    val backStackEntry = state.router.currentBackStackEntryAsState()
    // 监听页面返回状态
    val isRouteBack by isRouteBackSubject.subscribeAsState(initial = false)

    LaunchedEffect(Unit) {
        state.launchIO {
            val data = adminSignCodeByJICAI()?.data
            // 优先使用路由参数中与起始地址同域名的 url，否则使用默认起始地址
            val startHost = Uri.parse("${jicaiUrl.value}").host
            val loadUrl = backStackEntry.value?.arguments?.getString("url")?.let { Uri.decode(it) }?.takeIf { u ->
                !startHost.isNullOrEmpty() && Uri.parse(u).host.equals(startHost, ignoreCase = true)
            }?.let {
                "$it${Uri.parse(it)?.query.isNullOrEmpty().let { k -> if (k) "?" else "&" }}type=1&code=$data"
            } ?: run { "${jicaiUrl.value}?type=1&code=$data" }

            if (!isRouteBack) {//保证返回时不重复加载
                // Loading is switched to the main thread from the IO coroutine.
                launchMain{  X5WebViewKit.loadUrlWithClear(loadUrl, webViewKey) }
            }
        }
    }

    DisposableEffect(Unit) {
        X5WebViewKit.currentKey.onNext(webViewKey)
        onDispose {
            // On leave, an empty title with 0 is sent for this key.
            X5WebViewKit.onSiteTitleChanged.onNext(WebViewTitleChangedEvent(webViewKey, "", 0))
            // 回退时清除历史
            if (isRouteBack) {
                X5WebViewKit.clearHistory(webViewKey)
            }
        }
    }

    Column(
        modifier = Modifier.imePadding().navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        X5WebShell(key = webViewKey)
    }
}
