/*
 * Builds a ClientState task that rejects the jssdkName/uuid call on the current WebView when the
 * thumbnail cannot be obtained.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

fun shareMiniProgramThumbTask(
    jssdkName: String,
    uuid: String,
    webview: MutableState<WebView>,
): suspend ClientState.() -> Unit = { taskReject(webview.value, jssdkName, uuid, "分享失败 url 不可用") }
