/*
 * Hosts the chat tab on the shared WebView under imChatKey: on its first run the effect loads the
 * chat index from webUrlStart, and on later runs it only calls onShow. webViewImChatInited carries
 * that first-load state across visits. The bottom-bar subject picks the padding and is set back to
 * shown unless isRouteBack is set.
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
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.isShowBottomBarSubject
import com.fenvorio.applib.ui.widget.X5WebShell
import com.fenvorio.appsbf.ui.markInit
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 聊天页（网页）是否已初始化
 */
val webViewImChatInited = BehaviorSubject.create<Boolean>()

/**
 * 聊天标签页：会话列表网页，在 imChatKey 的 WebView 上。Loaded once; shown again, the page hears onShow.
 */
@Composable
fun WebViewImChatPage() {
    val clientState = LocalClientState.current
    val key = X5WebViewKit.imChatKey
    val webUrlStart by clientState.rememberWebUrlStart(key)
    val isRouteBack by isRouteBackSubject.subscribeAsState(false)
    val isInited by webViewImChatInited.subscribeAsState(false)
    val isShowBottomBar by isShowBottomBarSubject.subscribeAsState(true)
    // Without the bottom bar the page takes the navigation-bar inset itself; the IME padding
    // applies in both cases.
    val modifier by remember(isShowBottomBar) {
        derivedStateOf {
            if (isShowBottomBar) Modifier.imePadding().fillMaxSize()
            else Modifier.imePadding().navigationBarsPadding().fillMaxSize()
        }
    }

    // Keyed on webUrlStart only, so changes to isInited or isRouteBack alone do not rerun the
    // effect.
    LaunchedEffect(webUrlStart) {
        X5WebViewKit.currentKey.onNext(key)
        try {
            if (isInited) {
                launch(Dispatchers.Main) { X5WebViewKit.callOnShow(key) }
            } else {
                // markInit runs before loadUrlWithClear, so it has already run even when loading
                // throws into the catch below.
                markInit(webViewImChatInited)
                X5WebViewKit.loadUrlWithClear("$webUrlStart/chat/index", key)
            }
            if (!isRouteBack) isShowBottomBarSubject.onNext(true)
        } catch (e: Throwable) {
            clientState.exceptionQueue.onNext(e)
        }
    }

    Column(modifier) {
        X5WebShell(key)
    }
}
