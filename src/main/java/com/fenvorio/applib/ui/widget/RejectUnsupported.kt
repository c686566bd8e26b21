/*
 * Rejects the page's JS-SDK call named by uuid with a fixed message listing the only supported
 * options; the client state is not used.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

/**
 * 拒绝不支持的请求
 */
internal class RejectUnsupported(
    private val jssdkName: String,
    private val uuid: String,
    private val webviewDelegate: MutableState<WebView>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(clientState: ClientState) {
        // The WebView is read from the state at call time, so the current one gets the reply.
        taskReject(
            webviewDelegate.value, jssdkName, uuid, "只支持阿里和微信"
        )
    }
}
