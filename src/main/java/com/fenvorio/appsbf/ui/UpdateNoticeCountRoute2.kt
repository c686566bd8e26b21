/*
 * A suspending ClientState extension that passes response.data.notice to noticeCountChanged on the
 * web view that ensureWebView returns for imChatKey, doing the same work as
 * updateNoticeCountRoute1.
 */
package com.fenvorio.appsbf.ui

import android.content.Context
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.api.AdminNoticeSetReadByPushResponse

suspend fun ClientState.updateNoticeCountRoute2(
  context: Context,
  response: AdminNoticeSetReadByPushResponse
) {
                with(X5WebViewKit) {
                    context.ensureWebView(imChatKey).noticeCountChanged(
                        response.data.notice
                    )
                }
            }
