/*
 * Forwards float-button clicks whose key matches this instance's key to an OnClickFloatButtonJob
 * via clientState.launchMain.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.WebViewClickFloatButtonEvent
import io.reactivex.rxjava3.functions.Consumer

class OnClickFloatButtonConsumer(
    private val key: String,
    private val clientState: ClientState,
    private val jssdkName: String,
    private val webview: MutableState<WebView>,
) : Consumer<WebViewClickFloatButtonEvent> {

    override fun accept(event: WebViewClickFloatButtonEvent) {
        try {
            // Events for other keys are dropped, so several instances can share one event stream
            // and each reacts only to its own key.
            if (event.key == key) {
                clientState.launchMain(OnClickFloatButtonJob(jssdkName, event, webview))
            }
        } catch (e: Throwable) {
            // Scheduling failures are routed to exceptionQueue instead of escaping accept.
            clientState.exceptionQueue.onNext(e)
        }
    }
}
