/*
 * Rejects the web task keyed by jssdkName and uuid with the error callback's message, or with the
 * numeric code when no message is given, through clientState.launchMain.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

class RemoveErrorCallback(
    private val clientState: ClientState,
    private val jssdkName: String,
    private val uuid: String,
    private val webviewDelegate: MutableState<WebView?>
) : (Int, String?) -> Unit {

    override fun invoke(p1: Int, p2: String?) {
        clientState.launchMain{
            // A null message becomes "error code: " followed by p1, for example "error code: 7".
            taskReject(webviewDelegate.value, jssdkName, uuid, p2 ?: "error code: $p1")
        }
    }

}
