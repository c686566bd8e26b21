/*
 * Shows the industry web page inside a web view that every X5WebViewKit call here reaches through
 * one key, and reads its inputs from RxJava subjects as Compose state. If the global init flag is
 * false, the first effect run loads the market URL and marks the flag; once it is true, later runs
 * only signal a re-show. After initialisation, a change of factory or access type reloads the
 * page. A URL-decoded "data" route argument is passed to the page's script to open a market
 * detail.
 */
package com.fenvorio.appsbf.ui.page

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Modifier
import androidx.navigation.compose.currentBackStackEntryAsState
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.isShowBottomBarSubject
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.widget.X5WebShell
import com.fenvorio.appsbf.ui.markInit
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val webViewIndustryKey = "industry-webview"

val webViewIndustryInited = BehaviorSubject.create<Boolean>()

@Composable
fun WebViewIndustryPage() {
    val clientState = LocalClientState.current
    val webUrlStart by clientState.rememberWebUrlStart(webViewIndustryKey)
    val userInfo by clientInfoSubject.subscribeAsState(AdminSignMobileLoginClientInfo())
    // Falls back to the current userInfo while the subject has no value, so the first comparison
    // sees no change.
    val lastUserInfo by lastUserInfoSubject.subscribeAsState(userInfo)
    val isRouteBack by isRouteBackSubject.subscribeAsState(initial = false)
    // The subject starts empty, so the page reads as not initialised until markInit emits.
    val isInited by webViewIndustryInited.subscribeAsState(false)
    val isShowBottomBar by isShowBottomBarSubject.subscribeAsState(true)
    // Navigation-bar padding is added only while the bottom bar is hidden.
    val modifier by remember(isShowBottomBar) {
        derivedStateOf {
            if (isShowBottomBar) {
                Modifier.imePadding().fillMaxSize()
            } else {
                Modifier.imePadding().navigationBarsPadding().fillMaxSize()
            }
        }
    }
    // Null when the current back-stack entry has no "data" argument; recomputed when the entry
    // changes.
    val data by clientState.router.currentBackStackEntryAsState().run {
        remember(value) {
            derivedStateOf {
                val result =
                    value?.arguments?.getString("data")?.let {
                        Uri.decode(it)
                    }
                result
            }
        }
    }

    LaunchedEffect(userInfo, isInited) {
        if (!isInited) return@LaunchedEffect
        // Only these three fields are compared, so a change elsewhere in userInfo does not reload.
        // Publishing userInfo before reloading makes the next comparison equal, so the same change
        // reloads once.
        if (userInfo.factoryAppId != lastUserInfo.factoryAppId
            || userInfo.factoryId != lastUserInfo.factoryId
            || userInfo.access?.type != lastUserInfo.access?.type
        ) {
            lastUserInfoSubject.onNext(userInfo)
            clientState.launchMain {
                X5WebViewKit.reload(webViewIndustryKey)
            }
        }
    }

    LaunchedEffect(webUrlStart, isInited) {
        X5WebViewKit.currentKey.onNext(webViewIndustryKey)
        // An empty string is published when there is no route data.
        X5WebViewKit.params.onNext(data ?: "")
        try {
            if (isInited) {
                launch(Dispatchers.Main) {
                    X5WebViewKit.callOnShow(webViewIndustryKey)
                }
            } else {
                val url = "$webUrlStart/market"
                markInit(webViewIndustryInited)
                X5WebViewKit.loadUrlWithClear(url, webViewIndustryKey)
            }
            // When arriving by back navigation, the bottom bar and route data are left untouched.
            if (isRouteBack) return@LaunchedEffect
            isShowBottomBarSubject.onNext(true)
            if (data == null) return@LaunchedEffect
            // The detail script runs only on re-show; on the first load data is passed only
            // through params.
            if (isInited)
                X5WebViewKit.evaluateJs(
                    """
                        window.skybirdFactory.navToMarketDetail($data);
                    """.trimIndent(),
                    webViewIndustryKey
                )
        } catch (e: Throwable) {
            // Failures go to the client's exception queue instead of escaping the effect.
            clientState.exceptionQueue.onNext(e)
        }
    }

    Column(
        modifier = modifier
    ) {
        X5WebShell(key = webViewIndustryKey)
    }
}
