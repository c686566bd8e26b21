/*
 * Resolves or rejects the pending microphone task in the WebView, depending on whether access was
 * granted.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

fun ClientState.microphoneAuthorizationResult(
    granted: Boolean,
    jssdkName: String,
    webviewDelegate: MutableState<WebView?>,
) {
    if (granted) {
        // The result is two quote characters, an empty string literal; !! throws if no task UUID
        // was stored.
        taskResolve(
            webView = webviewDelegate.value,
            jssdkName = jssdkName,
            taskUUID = microphoneAuthorizationUUIDSubject.value!!,
            result = "\"\"",
        )
    } else {
        taskReject(
            webView = webviewDelegate.value,
            jssdkName = jssdkName,
            taskUUID = microphoneAuthorizationUUIDSubject.value!!,
            result = "NO_ACCESS",
        )
    }
}
