/*
 * Resolves the page's JS-SDK call named by uuid with an empty string. It replies through whichever
 * WebView the state holds when invoked, and it ignores the client state.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

/**
 * 空的响应
 */
internal class ResolveEmptyOne(
    private val jssdkName: String,
    private val uuid: String,
    private val webviewDelegate: MutableState<WebView>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(clientState: ClientState) {
        taskResolve(
            webviewDelegate.value, jssdkName, uuid, "",
        )
    }
}
