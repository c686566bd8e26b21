/*
 * Builds a ClientState task that passes jssdkName and uuid to taskReject on the current WebView
 * with a fixed share-failed message.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

fun shareMiniProgramRejectTask(
    jssdkName: String,
    uuid: String,
    webview: MutableState<WebView>,
): suspend ClientState.() -> Unit = { taskReject(webview.value, jssdkName, uuid, "分享失败") }
