/*
 * Resolves a jssdk task, identified by name and uuid, with an empty payload.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState

import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

class TaskResolveEmpty(
    private val jssdkName: String,
    private val uuid: String,
    private val webviewDelegate: MutableState<WebView?>,
) : suspend (ClientState) -> Unit {
    override suspend operator fun invoke(it: ClientState) {
        val empty = ""
        // The WebView is read from the delegate at invoke time, so whichever one is current then
        // is used.
        taskResolve(webviewDelegate.value, jssdkName, uuid, empty)
    }
}
