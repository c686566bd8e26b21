/*
 * Turns back-navigation events into WebView actions: each Unit received by this RxJava Consumer
 * runs history.go(-1) in the current WebView.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import io.reactivex.rxjava3.functions.Consumer

/**
 * 回退webivew事件定义
 */
internal class GoBackDisposable(
    private val clientState: ClientState,
    private val webview: MutableState<WebView>
) : Consumer<Unit> {
    override fun accept(t: Unit) {
        // Runs through clientState.launchMain, and the empty callback ignores the script result.
        clientState.launchMain {
            webview.value.evaluateJavascript(
                "history.go(-1);"
            ) {}
        }
    }
}
