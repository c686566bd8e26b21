/*
 * Resolves the page's JS-SDK call named by uuid with the login status from ImKit, sent through the
 * current WebView.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ImKit

/**
 * 返回登录状态
 */
internal class ResolveLoginStatus(
    private val jssdkName:String,
    private val uuid: String,
    private val webviewDelegate: MutableState<WebView>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(clientState: ClientState) {
        // The status is turned into text by string interpolation, and unlike the login user reply
        // no quote marks are added around it.
        taskResolve(
            webviewDelegate.value,
            jssdkName,
            uuid,
            "${ImKit.getLoginStatus()}",
        )
    }
}
