/*
 * Calls taskReject with the held WebView and a message saying the share URL is unavailable.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView

fun MutableState<WebView?>.rejectShareUrlUnavailable(jssdkName: String, uuid: String) =
    taskReject(value, jssdkName, uuid, "分享失败 url 不可用")
