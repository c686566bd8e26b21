/*
 * Used when saving an inline data-URL picture fails: rejects the JS SDK call for jssdkName and
 * uuid on the delegate's current WebView with a fixed message.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

internal class JsSdkRejectPicture(
    private val jssdkName: String,
    private val uuid: String,
    private val webviewDelegate: MutableState<WebView>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        taskReject(webviewDelegate.value, jssdkName, uuid, "下载失败")
    }
}
