/*
 * Reports a V2TIMMessage's ID to the web page by resolving the task identified by uuid under
 * jssdkName in the current WebView.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class JsSdkMessageCallback(
    private val clientState: ClientState,
    private val jssdkName: String,
    private val uuid: String,
    private val webview: MutableState<WebView>
) : (V2TIMMessage?) -> Unit {
    override fun invoke(msg: V2TIMMessage?) {
        clientState.launchMain {
            // A null message gives an empty ID, and encodeToString turns it into a JSON string, so
            // abc becomes "abc" and null becomes "".
            taskResolve(
                webview.value,
                jssdkName,
                uuid,
                Json.encodeToString(msg?.msgID ?: "")
            )
        }
    }
}
