/*
 * Used after downloadPicture succeeds: resolves the JS SDK call for jssdkName and uuid on the
 * delegate's current WebView with an empty result string.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

internal class JsSdkResolveDownload(
    private val jssdkName: String,
    private val uuid: String,
    private val webviewDelegate: MutableState<WebView>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        taskResolve(webviewDelegate.value, jssdkName, uuid, "")
    }
}
