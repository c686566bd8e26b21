/*
 * Resolves the JS SDK call for jssdkName and uuid with an empty result on whichever WebView the
 * delegate holds when invoked, ignoring the state argument.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

internal class JsSdkResolveFallback(
    private val jssdkName: String,
    private val uuid: String,
    private val webviewDelegate: MutableState<WebView>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        taskResolve(webviewDelegate.value, jssdkName, uuid, "")
    }
}
