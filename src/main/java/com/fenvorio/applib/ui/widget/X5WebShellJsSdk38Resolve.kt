/*
 * Resolves the pending JS SDK call identified by jssdkName and uuid in the WebView held by the
 * state, passing the JavaScript literal '' as the result.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

class X5WebShellJsSdk38Resolve(
    private val jssdkName : String,
    private val uuid : String,
    private val webview : MutableState<WebView>
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        taskResolve(
            webview.value,
            jssdkName,
            uuid,
            "''"
        )
    }
}
