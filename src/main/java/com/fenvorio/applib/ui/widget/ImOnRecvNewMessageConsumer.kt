/*
 * Wraps each received message in an ImOnRecvNewMessageJob and hands it to clientState.launchMain,
 * which receives the WebView state holder.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.js.JsSdkV2TIMMessage
import io.reactivex.rxjava3.functions.Consumer

class ImOnRecvNewMessageConsumer(
    private val clientState: ClientState,
    private val jssdkName: String,
    private val webview: MutableState<WebView>,
) : Consumer<JsSdkV2TIMMessage> {

    override fun accept(message: JsSdkV2TIMMessage) {
        try {
            clientState.launchMain(ImOnRecvNewMessageJob(message, jssdkName, webview))
        } catch (e: Throwable) {
            // A throwable from scheduling goes to exceptionQueue rather than out of accept.
            clientState.exceptionQueue.onNext(e)
        }
    }
}
