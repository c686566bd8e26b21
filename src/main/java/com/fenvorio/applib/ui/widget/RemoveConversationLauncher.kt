/*
 * Asks the admin API to remove a conversation using data. On a 200 response it resolves the web
 * task with an empty string and publishes the new unread count. Any other outcome rejects the task
 * with a fixed message.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ImKit
import com.fenvorio.applib.api.adminImRemoveConv

class RemoveConversationLauncher(
    private val clientState: ClientState,
    private val data: String,
    private val jssdkName: String,
    private val uuid: String,
    private val webviewDelegate: MutableState<WebView?>
) : () -> Unit {

    override fun invoke() {
        clientState.launchIO {
            val resp = adminImRemoveConv(clientState, data)

            // A null response fails this comparison and falls through to the rejection.
            if(resp?.code == 200) {
                clientState.launchMain {
                    taskResolve(webviewDelegate.value, jssdkName, uuid, "")
                }

                // A 200 response must carry non-null data, and the count is pushed after the
                // resolve is queued.
                ImKit.onChatUnreadNumber.onNext(resp.data!!.unReadCount)
            } else {
                clientState.launchMain {
                    taskReject(webviewDelegate.value, jssdkName, uuid, "删除失败")
                }
            }
        }
    }

}
