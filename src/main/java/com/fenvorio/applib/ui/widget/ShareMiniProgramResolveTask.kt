/*
 * Builds a ClientState task that reports a successful mini-program share by passing jssdkName and
 * uuid to taskResolve on the current WebView.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

fun shareMiniProgramResolveTask(
    jssdkName: String,
    uuid: String,
    webview: MutableState<WebView>,
): suspend ClientState.() -> Unit = { taskResolve(webview.value, jssdkName, uuid, "") }
