/*
 * Wraps each revoked-message string in an ImOnRecvMessageRevokedJob and hands it to
 * clientState.launchMain.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import io.reactivex.rxjava3.functions.Consumer

class ImOnRecvMessageRevokedConsumer(
    private val clientState: ClientState,
    private val jssdkName: String,
    private val webview: MutableState<WebView>,
) : Consumer<String> {

    override fun accept(revoked: String) {
        try {
            clientState.launchMain(ImOnRecvMessageRevokedJob(revoked, jssdkName, webview))
        } catch (e: Throwable) {
            // Scheduling failures are routed to exceptionQueue so they do not escape accept.
            clientState.exceptionQueue.onNext(e)
        }
    }
}
