/*
 * Resolves the pending website-picker task in the WebView with an object text holding the count
 * and media.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ui.picker.pickerWebSiteTaskUUIDSubject
import kotlin.text.trimIndent

fun ClientState.pickResolved(
    jssdkName: String,
    count: Int,
    media: String,
    webviewDelegate: MutableState<WebView?>,
) {
    taskResolve(
        webView = webviewDelegate.value,
        jssdkName = jssdkName,
        taskUUID = pickerWebSiteTaskUUIDSubject.value!!,
        result = """
                            {
                                count: $count,
                                media: $media,
                            }
                        """.trimIndent(),
    )
}
