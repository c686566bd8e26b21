/*
 * Opens a fixed external page, URL-encoded, in the external web view route with the title 备案.
 */
package com.fenvorio.appsbf.ui.page.home

import android.net.Uri
import com.fenvorio.applib.ClientState

internal suspend fun homePageBeianLink(
    clientState: ClientState
) {
    clientState.routeTo("webview_external?title=备案&url=${Uri.encode("https://beian.miit.gov.cn/")}")
}
