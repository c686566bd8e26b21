/*
 * Hosts the report page in a shared X5 web view registered under one key, inside a Column whose
 * insets follow the bottom bar's visibility. The first time, it passes the route's "data" argument
 * as params, flags the page as initialised and loads the report index under the start URL. Later
 * runs only fire the show callback and, when not routing back, send the data to the page's script.
 * A second effect compares the current client info with the last recorded one and reloads the page
 * when the factory or access type differs. The two top-level subjects keep this state across
 * compositions.
 */
package com.fenvorio.appsbf.ui.page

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
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.isShowBottomBarSubject
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.ui.widget.X5WebShell
import com.fenvorio.appsbf.ui.markInit

import io.reactivex.rxjava3.subjects.BehaviorSubject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val webViewReportPageKey = "report-webview"
/**
 * Until it emits, subscribers read false, so a first visit takes the load path and the reload
 * effect does nothing.
 */
val webViewReportPageInited = BehaviorSubject.create<Boolean>()
/**
 * While empty, subscribeAsState falls back to the current userInfo, so the first comparison
 * matches and nothing reloads.
 */
val lastUserInfoSubject =
    BehaviorSubject.create<AdminSignMobileLoginClientInfo>()

@Composable
fun WebViewReportPage() {
    val clientState = LocalClientState.current
    val webUrlStart by clientState.rememberWebUrlStart(webViewReportPageKey)
    val backStackEntry = clientState.router.currentBackStackEntryAsState()
    // Keyed on the entry, so each new back stack entry gets a fresh derived read of its "data"
    // argument.
    val data by remember(backStackEntry.value) {
        derivedStateOf {
            backStackEntry.value?.arguments?.getString("data")
        }
    }
    val userInfo by clientInfoSubject.subscribeAsState(AdminSignMobileLoginClientInfo())
    val lastUserInfo by lastUserInfoSubject.subscribeAsState(userInfo)
    val isRouteBack by isRouteBackSubject.subscribeAsState(false)
    val isInited by webViewReportPageInited.subscribeAsState(false)
    val isShowBottomBar by isShowBottomBarSubject.subscribeAsState(true)
    // Navigation bar insets are padded only while the bottom bar is hidden; IME padding and full
    // size apply either way.
    val navigationBarPadding by remember(isShowBottomBar) {
        derivedStateOf {
            if (isShowBottomBar) Modifier
                .imePadding()
                .fillMaxSize()
            else Modifier
                .imePadding()
                .navigationBarsPadding()
                .fillMaxSize()
        }
    }

    clientState.EnsureShowFloatingBar()

    // Reload the report page once the factory or access type of the user changes
    LaunchedEffect(userInfo, isInited) {
        // Both empty branches are no-ops. For example, factoryId changing from 3 to 4 with the
        // other fields equal reaches the last branch.
        if (!isInited) {
        } else if (userInfo.factoryAppId == lastUserInfo.factoryAppId &&
            userInfo.factoryId == lastUserInfo.factoryId &&
            userInfo.access?.type == lastUserInfo.access?.type
        ) {
        } else {
            // Recording first means a recomposition with the same info now compares equal and does
            // not reload again.
            lastUserInfoSubject.onNext(userInfo)
            clientState.launchMain {
                X5WebViewKit.reload(webViewReportPageKey)
            }
        }
    }

    LaunchedEffect(webUrlStart) {
        X5WebViewKit.currentKey.onNext(webViewReportPageKey)
        // Any exception thrown here goes to exceptionQueue instead of ending the effect with an
        // error.
        kotlin.runCatching {
            if (isInited) {
                launch(Dispatchers.Main) {
                    X5WebViewKit.callOnShow(webViewReportPageKey)
                }
            } else {
                // A missing argument is sent as an empty string.
                X5WebViewKit.params.onNext(data ?: "")
                val url = "$webUrlStart/report/index"
                markInit(webViewReportPageInited)
                X5WebViewKit.loadUrlWithClear(url, webViewReportPageKey)
            }

            if (!isRouteBack) {
                isShowBottomBarSubject.onNext(true)
                data?.let {
                    if (isInited) {
                        // On a later visit the raw data text is placed as the call's argument,
                        // while a first visit delivers it through params instead.
                        val script = """
                        window.skybirdFactory.navToReportDetail($data);
                    """.trimIndent()
                        X5WebViewKit.evaluateJs(script, webViewReportPageKey)
                    }
                }
            }
        }.onFailure {
            clientState.exceptionQueue.onNext(it)
        }
    }

    Column(navigationBarPadding) {
        X5WebShell(webViewReportPageKey)
    }
}
