/*
 * Shows a notice detail page in an X5 web view kept under a single key, and hides the bottom bar
 * while the page is shown. The route's "path" argument is decoded into a url suffix. When the
 * start url for the key changes and the page is not being returned to, the start url plus that
 * suffix is loaded. When the page leaves composition while a back navigation is flagged, that
 * key's web history is cleared.
 */
package com.fenvorio.appsbf.ui.page

import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.currentBackStackEntryAsState
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.isShowBottomBarSubject
import com.fenvorio.applib.ui.widget.X5WebShell

/**
 * Every call below passes this key, so they all act on the same web view slot.
 */
private val webViewKey: String = X5WebViewKit.noticeDetailKey

@Composable
fun WebViewNoticeDetailPage() {
    val clientState = LocalClientState.current
    val appContext = LocalContext.current
    val route by clientState.router.currentBackStackEntryAsState()
    val webHomeUrl by clientState.rememberWebUrlStart(webViewKey)
    val isRouteBack by isRouteBackSubject.subscribeAsState(false)

    // route 变化时重新计算 url
    val url by remember(route) {
        // This is null when the route has no "path" argument, and then the effect loads nothing.
        derivedStateOf {
            val path = route?.arguments?.getString("path")
            path?.let { Uri.decode(it) }
        }
    }

    // The effect is keyed only on webHomeUrl, so a new path alone does not restart it.
    LaunchedEffect(webHomeUrl) {
        if (!isRouteBack) {
            url?.let {
                // This marks the key as current before the web view is fetched or loaded.
                X5WebViewKit.currentKey.onNext(webViewKey)
                val x5WebView = with(X5WebViewKit) { appContext.ensureWebView(webViewKey) }
                // For example, with start url S and the view already showing S + "/notice/system",
                // the page only scrolls to the top. Any other suffix, or a view showing something
                // else, loads S + suffix.
                if (it=="/notice/system"&&webHomeUrl+it==x5WebView.url){
                    x5WebView.evaluateJavascript("window.scrollTo(0, 0);"){}
                }else{
                    val s = webHomeUrl+it
                    X5WebViewKit.loadUrlWithClear(s, webViewKey)
                    Log.d("appsbf", "WebViewNoticeDetailPage start $s")
                }
            }
        }
    }
    // 进入/离开动作
    DisposableEffect(Unit) {
        // The bottom bar is hidden once on entry, and nothing here shows it again on dispose.
        isShowBottomBarSubject.onNext(false)
        onDispose {
            if (isRouteBack) X5WebViewKit.clearHistory(webViewKey)
        }
    }

    Column(
        modifier = Modifier
            .imePadding()
            .navigationBarsPadding()
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        X5WebShell(webViewKey)
    }
}
