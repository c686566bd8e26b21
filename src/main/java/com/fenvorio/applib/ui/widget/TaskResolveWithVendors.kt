/*
 * Resolves a jssdk task, identified by name and uuid, with a payload carrying the baidu and
 * tencent flags.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState

import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

class TaskResolveWithVendors(
    private val jssdkName: String,
    private val uuid: String,
    private val hasBaidu: Boolean,
    private val hasTencent: Boolean,
    private val webviewDelegate: MutableState<WebView?>,
) : suspend (ClientState) -> Unit {
    override suspend operator fun invoke(it: ClientState) {
        // Each flag prints as true or false, and trimIndent strips the shared indent, so true and
        // false give a braced text holding 'baidu': true and 'tencent': false.
        taskResolve(webviewDelegate.value, jssdkName, uuid, """
                            {
                                'baidu': $hasBaidu,
                                'tencent': $hasTencent
                            }
                        """.trimIndent())
    }
}
