/*
 * Identical to resolveShare: taskResolve with the held WebView and an empty payload.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView

fun MutableState<WebView?>.resolveShareWithImage(jssdkName: String, uuid: String) =
    taskResolve(value, jssdkName, uuid, "")
