/*
 * Resolves the pending camera task, found by the UUID in cameraWebSiteTaskUUIDSubject, with an
 * object literal that describes the captured file.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ui.camera.cameraWebSiteTaskUUIDSubject

internal fun resolveCameraTask(
    jssdkName: String,
    uri: String,
    size: Int,
    type: String,
    ext: String,
    duration: Int,
    webview: MutableState<WebView>
) {
    // Keys are unquoted and values are put in as text, so size 2048 and ext mp4 give size: 2048
    // and ext: 'mp4', and the subject must hold a UUID or !! throws.
    taskResolve(
        webview.value,
        jssdkName,
        cameraWebSiteTaskUUIDSubject.value!!,
        """
                            {
                                uri: "$uri",
                                size: $size,
                                type: '$type',
                                ext: '$ext',
                                duration: $duration
                            }
                        """.trimIndent()
    )
}
