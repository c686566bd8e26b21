/*
 * Reacts to an invalid-token message from a web view. It shows the message, logs out of the
 * backend and IM, and sets all three web view init flags to false. It then routes to Login for
 * examiners and to LoginFirst for everyone else.
 */
package com.fenvorio.appsbf.ui

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ImKit
import com.fenvorio.applib.api.adminSignLogout
import com.fenvorio.appsbf.ui.page.webViewImChatInited
import com.fenvorio.appsbf.ui.page.webViewIndustryInited
import com.fenvorio.appsbf.ui.page.webViewReportPageInited
import io.reactivex.rxjava3.functions.Consumer

internal class WebViewInvalidTokenConsumer(
    private val cs: ClientState
) : Consumer<String> {

    override fun accept(msg: String) {
        cs.launchIO {
            // An empty message skips only the tip, and the logout still runs.
            if (msg.isNotEmpty()) {
                tip(msg)
            }

            adminSignLogout()
            ImKit.logout()
            webViewImChatInited.onNext(false)
            webViewIndustryInited.onNext(false)
            webViewReportPageInited.onNext(false)
            if (cs.isExaminer()) {
                routeSuspend(RouteItem.Login, true)
            } else {
                routeSuspend(RouteItem.LoginFirst, true)
            }
        }
    }
}
