/*
 * Consumes WebViewLoadUrlEvent broadcasts and loads the URL only in the WebView whose key matches
 * the event's key.
 */
package com.fenvorio.applib.ui.widget

import android.util.Log
import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.WebViewLoadUrlEvent
import io.reactivex.rxjava3.functions.Consumer

internal class LoadUrlDisposable(
    private val key: String,
    private val clientState: ClientState,
    private val webview: MutableState<WebView>
) : Consumer<WebViewLoadUrlEvent> {
    override fun accept(it: WebViewLoadUrlEvent) {
        // Any failure goes to clientState.exceptionQueue instead of propagating, so one bad event
        // does not end the RxJava subscription.
        try {
            // 只处理发给当前webview的事件
            if (it.key == key) {
                Log.d("appsbf", "loadUrl: ${it.url}")
                webview.value.loadUrl(it.url)
            }
        } catch (e: Throwable) {
            clientState.exceptionQueue.onNext(e)
        }
    }
}
