/*
 * Calls taskReject with a message asking the user to install WeChat or allow app-list access.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView

fun MutableState<WebView?>.rejectWeChatUnavailable(jssdkName: String, uuid: String) = taskReject(
    value, jssdkName, uuid,
    "请安装微信或允许获取应用列表信息"
)
