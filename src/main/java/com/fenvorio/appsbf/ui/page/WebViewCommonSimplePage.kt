/*
 * Shows the web view for the common key in a column. While the screen is not being returned to via
 * back navigation and the route has a "path" argument, it loads the base URL plus that path. On
 * entry it makes the common key current and hides the bottom bar. On leaving it hides both
 * floating buttons, and clears history when returning back.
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
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState

import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.isShowBottomBarSubject
import com.fenvorio.applib.isShowFloatingPublishSubject
import com.fenvorio.applib.isShowFloatingPurchaseSubject
import com.fenvorio.applib.ui.widget.X5WebShell

/**
 * The effects and the shell all use this one key, so they act on the same web view.
 */
private val webViewKey = X5WebViewKit.commonKey

@Composable
fun WebViewCommonSimplePage() {
    val client = LocalClientState.current
    val navCtrl = client.router as NavController
    val route by navCtrl.currentBackStackEntryAsState()
    val baseUrl by client.rememberWebUrlStart(webViewKey)
    val routeBack by isRouteBackSubject.subscribeAsState(false)

    // Recomputed only when the back stack entry changes. It is null when the route has no "path"
    // argument.
    val urlPath by remember(route) {
        derivedStateOf {
            route?.arguments?.getString("path")
        }
    }

    // Keyed on baseUrl, so it runs again each time the base URL changes.
    LaunchedEffect(baseUrl) {
        X5WebViewKit.currentKey.onNext(webViewKey)
        isShowBottomBarSubject.onNext(false)
        if (!routeBack && urlPath != null) {
            val url = baseUrl + urlPath
            // Skips the load when the view already shows this exact URL, which keeps its current
            // history.
            if (url != X5WebViewKit.getUrl(webViewKey)) {
                X5WebViewKit.loadUrlWithClear(url, webViewKey)
                Log.d("appsbf", "WebViewCommonSimplePage start $url")
            }
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // Reads routeBack's latest value at disposal time.
            if (routeBack) {
                X5WebViewKit.clearHistory(webViewKey)
            }
            isShowFloatingPurchaseSubject.onNext(false)
            isShowFloatingPublishSubject.onNext(false)
        }
    }

    Column(
        modifier = Modifier
            .imePadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        X5WebShell(
            key = webViewKey,
        )
    }
}
