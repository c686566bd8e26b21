/*
 * Tries to open the downloaded file called name and settles the pending JS SDK call identified by
 * jssdkName and uuid. On success it resolves with an empty JS string; otherwise it rejects with
 * NOT_EXIST.
 */
package com.fenvorio.applib.ui.widget

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ui.picker.openFromDownload

class X5WebShellJsSdk40Open(
    private val context: Context,
    private val name : String,
    private val jssdkName : String,
    private val uuid : String,
    private val webview : MutableState<WebView>
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        if (context.openFromDownload(name)) {
            taskResolve(
                webview.value,
                jssdkName,
                uuid,
                "\"\""
            )
        } else {
            // Any false from openFromDownload is reported as NOT_EXIST, whatever the cause.
            taskReject(
                webview.value,
                jssdkName,
                uuid,
                "NOT_EXIST"
            )
        }
    }
}
