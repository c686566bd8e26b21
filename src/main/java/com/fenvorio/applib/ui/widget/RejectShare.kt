/*
 * Passes the held WebView, jssdkName, uuid and a share-failure message to taskReject.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView

fun MutableState<WebView?>.rejectShare(jssdkName: String, uuid: String) = taskReject(value, jssdkName, uuid, "分享失败")
