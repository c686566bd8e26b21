/*
 * Filters each incoming IM message through a chain of early returns and, if it passes all of them,
 * shows its push title and description as a top message through ClientState. Tapping that message
 * passes the push ext to actionForExt.
 */
package com.fenvorio.appsbf.ui

import android.content.Context

import androidx.compose.runtime.State

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.js.JsSdkV2TIMMessage
import com.fenvorio.appsbf.im.actionForExt
import com.fenvorio.appsbf.onApplicationResumeTime

import io.reactivex.rxjava3.functions.Consumer


internal class MainBoxOnRecvNewMessageConsumer(
    private val clientState: ClientState,
    private val userInfo: State<AdminSignMobileLoginClientInfo>,
    private val context: Context
) :
    Consumer<JsSdkV2TIMMessage> {
    override fun accept(value: JsSdkV2TIMMessage) {
        val userId = value.userID
        // Messages without offline push info have no text to show, so they are dropped.
        val offlinePushInfo = value.offlinePushInfo ?: return
        if (value.sender == userInfo.value.imSig?.userId) return
        if (offlinePushInfo.title.isEmpty() && offlinePushInfo.desc.isEmpty()) return
        // Nothing is shown until a resume time has been emitted, and messages timestamped before
        // that time are ignored.
        if (!onApplicationResumeTime.hasValue()) return
        val applicationResumeTime =
            onApplicationResumeTime.value ?: 0L
        if (value.timestamp < applicationResumeTime) return
        // Skipped when that user's chat detail is already open, or when the IM chat page is
        // current and the sender is not the one fixed ID.
        if (X5WebViewKit.chatDetailUserId.value == userId) return
        if (X5WebViewKit.currentKey.value == X5WebViewKit.imChatKey &&
            value.sender != "2ad9b4b89816725f35a389a451713daf"
        ) return

        clientState.topMessage(
            offlinePushInfo.title,
            offlinePushInfo.desc
        ) {
            offlinePushInfo.ext?.let {
                actionForExt(clientState, it, context, userId)
            }
        }
    }
}
