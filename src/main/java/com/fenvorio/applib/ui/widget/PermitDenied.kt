/*
 * Rejects the pending location task in the WebView with a fixed Chinese text asking for location
 * permission.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

fun ClientState.permitDenied(
    jssdkName: String,
    webviewDelegate: MutableState<WebView?>,
    locationUuidDelegate: MutableState<String?>,
) {
    // The task UUID is passed on as it is, even when null.
    taskReject(
        webView = webviewDelegate.value,
        jssdkName = jssdkName,
        taskUUID = locationUuidDelegate.value,
        result = "请开放定位权限",
    )
}
