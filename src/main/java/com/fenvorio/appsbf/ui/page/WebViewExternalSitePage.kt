package com.fenvorio.appsbf.ui.page

import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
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
import com.fenvorio.applib.ui.widget.X5WebShell

/**
 * 自定义的 web view, 但初始地址是指定好的. 在 web 里面 location 跳转后,将不会再更新地址
 */
@Composable
fun WebViewExternalSitePage() {

    // The router from LocalClientState is cast to NavController, so the cast throws if the
    // client's router is any other type.
    val client = LocalClientState.current
    val router = client.router as NavController
    // The back stack entry is read as state, so a route change recomposes the page and re-keys the
    // remember below.
    val routeHistory = router.currentBackStackEntryAsState()
    // isRouteBack is false until the subject emits a value.
    val isRouteBack by isRouteBackSubject.subscribeAsState(initial = false)

    val url by remember(routeHistory.value) {
        derivedStateOf { Uri.decode(routeHistory.value?.arguments?.getString("url")) }
    }

    // The effect runs again only when the decoded url changes; a null url or a back navigation
    // keeps the current page instead of clearing and reloading.
    LaunchedEffect(url) {
        Log.d("appsbf", "url: $url")
        url?.let {
            if (!isRouteBack)
                X5WebViewKit.loadUrlWithClear(it, X5WebViewKit.extSiteExKey)
        }
    }

    Column(
        modifier = Modifier
            .imePadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The shell uses the same extSiteExKey as the load call, so the loaded url shows here.
        X5WebShell(X5WebViewKit.extSiteExKey)
    }
}
