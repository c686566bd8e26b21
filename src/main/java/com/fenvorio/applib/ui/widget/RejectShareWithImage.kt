/*
 * Passes the held WebView to taskReject with the same message rejectShare sends.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView

fun MutableState<WebView?>.rejectShareWithImage(jssdkName: String, uuid: String) =
    taskReject(value, jssdkName, uuid, "分享失败")
