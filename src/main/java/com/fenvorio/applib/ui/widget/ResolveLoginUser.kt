/*
 * Resolves the page's JS-SDK call named by uuid with the current login user from ImKit.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ImKit

/**
 * 返回当前登录用户
 */
internal class ResolveLoginUser(
    private val jssdkName: String,
    private val uuid: String,
    private val webviewDelegate: MutableState<WebView>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(clientState: ClientState) {
        // A null user becomes an empty string and the value is wrapped in single quotes, so abc
        // gives 'abc' and null gives ''.
        taskResolve(
            webviewDelegate.value, jssdkName, uuid,
            "'${ImKit.getLoginUser() ?: ""}'",
        )
    }
}
