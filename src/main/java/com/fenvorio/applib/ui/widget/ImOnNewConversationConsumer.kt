/*
 * Turns each emitted conversation list into an ImOnNewConversationJob and hands it to
 * clientState.launchMain.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.js.JsSdkV2TIMConversation
import io.reactivex.rxjava3.functions.Consumer

class ImOnNewConversationConsumer(
    private val clientState: ClientState,
    private val jssdkName: String,
    private val webview: MutableState<WebView>,
) : Consumer<List<JsSdkV2TIMConversation>> {

    override fun accept(conversations: List<JsSdkV2TIMConversation>) {
        try {
            clientState.launchMain(ImOnNewConversationJob(conversations, jssdkName, webview))
        } catch (e: Throwable) {
            clientState.exceptionQueue.onNext(e)
        }
    }
}
