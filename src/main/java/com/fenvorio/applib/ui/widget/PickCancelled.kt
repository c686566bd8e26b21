/*
 * Rejects the pending website-picker task in the WebView with the result CANCEL.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ui.picker.pickerWebSiteTaskUUIDSubject

fun ClientState.pickCancelled(
    jssdkName: String,
    webviewDelegate: MutableState<WebView?>,
) {
    // !! throws if no picker task UUID was stored before this call.
    taskReject(
        webView = webviewDelegate.value,
        jssdkName = jssdkName,
        taskUUID = pickerWebSiteTaskUUIDSubject.value!!,
        result = "CANCEL",
    )
}
