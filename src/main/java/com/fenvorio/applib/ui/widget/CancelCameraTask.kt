/*
 * Rejects the camera task whose UUID cameraWebSiteTaskUUIDSubject holds, giving CANCEL as the
 * reason.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ui.camera.cameraWebSiteTaskUUIDSubject

internal fun cancelCameraTask(
    jssdkName: String, webview: MutableState<WebView>
) {
    // The subject must hold a UUID, or !! throws.
    taskReject(
        webview.value,
        jssdkName,
        cameraWebSiteTaskUUIDSubject.value!!,
        "CANCEL"
    )
}
