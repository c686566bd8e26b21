/*
 * Checks whether a file called name exists among downloads and settles the pending JS SDK call for
 * jssdkName and uuid. It resolves with an empty JS string if the file exists and rejects with
 * NOT_EXIST if it does not.
 */
package com.fenvorio.applib.ui.widget

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ui.picker.isExistsInDownload

class X5WebShellJsSdk41Exists(
    private val context: Context,
    private val name : String,
    private val jssdkName : String,
    private val uuid : String,
    private val webview : MutableState<WebView>
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        if (context.isExistsInDownload(name)) {
            taskResolve(
                webview.value,
                jssdkName,
                uuid,
                "\"\""
            )
        } else {
            // The file is only checked here, never opened.
            taskReject(
                webview.value,
                jssdkName,
                uuid,
                "NOT_EXIST"
            )
        }
    }
}
