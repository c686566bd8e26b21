/*
 * Opens a fixed page through the external webview route, percent-encoding the address to fit one
 * query value.
 */
package com.fenvorio.appsbf.ui.page

import android.net.Uri
import com.fenvorio.applib.ClientState

internal class OpenCoolpageAction(private val clientState: ClientState) : () -> Unit {
    override fun invoke() {
        val url = Uri.encode("http://viewver.coolpage.biz/")
        clientState.routeTo("webview_external?url=$url")
    }
}
