/*
 * Calls taskResolve with the held WebView, jssdkName, uuid and an empty payload.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView

fun MutableState<WebView?>.resolveShare(jssdkName: String, uuid: String) =
    taskResolve(value, jssdkName, uuid, "")
