/*
 * Shows an external web page in a shared web view picked by one key, with a top bar that shows the
 * page's title. The page reads `title` and `url` from the current back-stack entry's arguments and
 * decodes them. It loads the url into the keyed web view and marks that key as current. When the
 * page leaves composition, it sends an empty-title event and may clear the web view history. The
 * top bar listens to title-change events while it is composed and is hidden whenever the title is
 * empty.
 */
package com.fenvorio.appsbf.ui.page

import android.net.Uri
import android.util.Log

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.compose.currentBackStackEntryAsState

import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.WebViewTitleChangedEvent
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.widget.X5WebShell

/**
 * Both composables use this key, so the bar's back button and the page act on the same web view
 * instance.
 */
private val webViewKey = X5WebViewKit.extSiteKey

@Composable
fun WebViewExternalSiteSimpleTopBar() {
    val clientState = LocalClientState.current
    val context = LocalContext.current
    val style = LocalSbfTypography.current
    var title by remember { mutableStateOf("") }
    var index by remember { mutableStateOf(0) }
    // The subscription lives only while the bar is composed, and `onDispose` releases it so later
    // events stop writing to this bar's state.
    DisposableEffect(Unit) {
        val onSiteTitleChangedDisposable =
            X5WebViewKit.onSiteTitleChanged.subscribe(
                { index += it.tag; title = it.title },
            )
        onDispose { onSiteTitleChangedDisposable.dispose() }
    }

    // An empty title removes the whole bar row. The page sends `""` when it is disposed, so the
    // bar disappears once the page leaves.
    val isShowTitle by remember(title) { derivedStateOf { title.isNotEmpty() } }
    Box(
        modifier = Modifier
            .statusBarsPadding()
            .fillMaxWidth(),
    ) {
        if (isShowTitle)
            Box(
                modifier = Modifier
                    .height((44 * U.ratio).dp)
                    .fillMaxWidth()
            ) {
                IconButton(
                    modifier = Modifier
                        .fillMaxHeight()
                        .aspectRatio(1f)
                        .offset(0.dp, 0.dp)
                        .zIndex(2f),
                    onClick = {
                        clientState.launchMain {
                            // Back runs the script in the keyed web view instead of popping the
                            // app route, so it steps through the site's own browsing history.
                            with(X5WebViewKit) { context.ensureWebView(webViewKey) }
                                .evaluateJavascript("history.go(-1);") { }
                        }
                    }
                ) {
                    webViewExternalSiteSimpleBackIcon()
                }

                // The column fills the bar under the button (zIndex 1 versus 2), so taps on the
                // button still reach it. The 30 × ratio horizontal padding keeps the centred text
                // clear of the button.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            horizontal = (30 * U.ratio).dp,
                            vertical = (0 * U.ratio).dp
                        )
                        .zIndex(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = title,
                        modifier = Modifier,
                        color = style.big.color,
                        fontSize = style.big.fontSize,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
    }
}

@Composable
fun WebViewExternalSiteSimplePage() {
    val state = LocalClientState.current
    val navBackStackEntry by state.router.currentBackStackEntryAsState()

    val isRouteBack by isRouteBackSubject.subscribeAsState(false)

    // The title is recomputed only when the back-stack entry changes. A missing argument gives
    // `""`, and an encoded value such as `a%20b` becomes `a b`.
    val title by remember(navBackStackEntry) {
        derivedStateOf {
            navBackStackEntry?.arguments?.getString("title").let {
                Log.d("appsbf", "title r: $it")
                it?.let { Uri.decode(it) }
            } ?: ""
        }
    }
    val url by remember(navBackStackEntry) {
        derivedStateOf {
            navBackStackEntry?.arguments?.getString("url").let {
                Uri.decode(
                    it
                )
            }
        }
    }

    // Keyed on `url`, so the load runs again only when the decoded url changes. While
    // `isRouteBack` is true, the load is skipped and the web view keeps its current page.
    LaunchedEffect(url) {
        Log.d("appsbf", "title: $title url: $url")
        // A null url loads nothing.
        url?.let {
            if (!isRouteBack)
                X5WebViewKit.loadUrlWithClear(it, webViewKey)
        }
    }

    // The `Unit` key makes this run once when the page enters composition, and its dispose block
    // run once when it leaves.
    DisposableEffect(Unit) {
        X5WebViewKit.currentKey.onNext(webViewKey)
        onDispose {
            // The empty title hides the top bar, and a tag of 0 adds nothing to the bar's `index`.
            X5WebViewKit.onSiteTitleChanged.onNext(
                WebViewTitleChangedEvent(
                    webViewKey,
                    "",
                    0
                )
            )
            // `isRouteBack` is read at disposal time, and the keyed web view's history is cleared
            // only when it is true.
            if(isRouteBack)
                X5WebViewKit.clearHistory(webViewKey)
        }
    }
    // The IME and navigation-bar padding keeps the keyboard and system bar from covering the web
    // content.
    Column(
        modifier = Modifier
            .imePadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        X5WebShell(webViewKey)
    }
}
