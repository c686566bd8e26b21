/*
 * Shows a web page in the web view registered under the AI key, with a top bar that mirrors that
 * view's title and offers a back button. WebViewAiPage builds a login URL from the app_mode string
 * resource and the client token, marks the key as current and loads the URL, then hands the key to
 * X5WebShell. WebViewAiTopBar gets the web view for the same key through ensureWebView and polls
 * its title once a second. The bar draws nothing until the page reports a non-empty title.
 */
package com.fenvorio.appsbf.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.zIndex
import com.fenvorio.appsbf.R
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.widget.X5WebShell
import kotlinx.coroutines.delay

/**
 * The bar and the page must share this key so that both refer to the same web view.
 */
private val webViewAiPageKey = X5WebViewKit.aiKey
@Composable
fun WebViewAiTopBar() {
    val clientState = LocalClientState.current
    val context = LocalContext.current
    val typography = LocalSbfTypography.current
    var title by remember {
        mutableStateOf("")
    }
    // The derived block reads no snapshot state, so the web view is looked up once and kept for as
    // long as this composable stays in composition.
    val webView by remember {
        derivedStateOf { with(X5WebViewKit) { context.ensureWebView(webViewAiPageKey) } }
    }
    // Poll the page title once per second
    LaunchedEffect(webView) {
        // The first read waits one second, so the bar stays hidden for at least that long. A null
        // title becomes "" and hides the bar again. The loop ends only when the effect is
        // cancelled.
        delay(1000)
        while (true) {
            title = webView.title ?: ""
            delay(1000)
        }
    }
    // Keyed on title, so each new title gives a fresh check, and any non-empty title shows the
    // bar.
    val isShowTitle by remember(title) {
        derivedStateOf { title.isNotEmpty() }
    }
    Box(
        modifier = Modifier.statusBarsPadding().fillMaxWidth()
    ) {
        // With no title, the outer Box still takes the status bar padding but draws nothing inside
        // it.
        if (isShowTitle.not()) return@Box

        // The height scales with U.ratio; for example, a ratio of 1.5 gives 66dp.
        Box(
            modifier = Modifier
                .height(U.ratio * 44.dp)
                .fillMaxWidth()
        ) {
            // zIndex 2 draws the button above the title column (zIndex 1), which fills the whole
            // bar.
            IconButton(
                onClick = {
                    clientState.launchMain {
                        // Runs through launchMain because WebView calls are made on the main
                        // thread. It steps back one entry in the page's history, and the empty
                        // callback ignores the script result.
                        webView.evaluateJavascript("history.go(-1);") {}
                    }
                }, modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .offset(0.dp, 0.dp)
                    .zIndex(2f)
            ) {
                webViewAiBackIcon()
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    title,
                    modifier = Modifier,
                    color = typography.big.color, fontSize = typography.big.fontSize,
                    textAlign = TextAlign.Center
                )
            }
        }

    }
}


@Composable
fun WebViewAiPage() {

    val clientState = LocalClientState.current
    val context = LocalContext.current
    val url by remember(clientState) {
        derivedStateOf {
            // The comparison ignores case, so "Release" also selects the production hosts. Any
            // other value selects the test hosts.
            val param = if (context.getString(R.string.app_mode).equals("release", ignoreCase = true)) {
                "https://ai.example/mobile/login?code=${clientState.token}&url=https://backend.example/v1_0/api/admin/sign/checkAiCode"
            } else {
                "https://ai-test.example/mobile/login?code=${clientState.token}&url=https://backend-test.example/v1_0/api/admin/sign/checkAiCode"
            }
            param
        }
    }
    // Runs once per entry into composition, so the URL is read only at that moment. The key is
    // marked current before loading, and load failures go to exceptionQueue instead of
    // propagating.
    LaunchedEffect(Unit) {
        X5WebViewKit.currentKey.onNext(webViewAiPageKey)
        try {
            X5WebViewKit.loadUrlWithClear(url, webViewAiPageKey)
        } catch (ex: Throwable) {
            clientState.exceptionQueue.onNext(ex)
        }
    }
    // imePadding and navigationBarsPadding keep the shell clear of the keyboard and the navigation
    // bar.
    Column(
        modifier = Modifier
            .imePadding()
            .navigationBarsPadding()
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        X5WebShell(
            key = webViewAiPageKey,
        )
    }
}
