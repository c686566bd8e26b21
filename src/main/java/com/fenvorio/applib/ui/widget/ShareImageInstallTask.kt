/*
 * Builds a ClientState task that rejects the jssdkName/uuid call on the current WebView with a
 * fixed install-or-permission message.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

fun shareImageInstallTask(
    jssdkName: String,
    uuid: String,
    webview: MutableState<WebView>,
): suspend ClientState.() -> Unit = {
    taskReject(webview.value, jssdkName, uuid, "请安装微信或允许获取应用列表信息")
}
