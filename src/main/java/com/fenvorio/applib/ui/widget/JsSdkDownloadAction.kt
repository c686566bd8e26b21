/*
 * Saves or downloads a picture for a JS SDK call, then launches a resolve or reject callback for
 * the same SDK name and uuid through the client state.
 */
package com.fenvorio.applib.ui.widget

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ui.matchDataUrl

internal class JsSdkDownloadAction(
    private val url: String,
    private val context: Context,
    private val clientState: ClientState,
    private val jssdkName: String,
    private val uuid: String,
    private val webviewDelegate: MutableState<WebView>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        // A non-null match means the URL carries its data inline, so it is saved directly with its
        // own MIME type.
        val dataUrl = matchDataUrl(url)
        Log.d("appsbf", "dataUrl: $dataUrl")
        if (dataUrl != null) {
            if (context.contentResolver.savePicture(dataUrl.data, dataUrl.mime) != null) {
                clientState.launchMain(JsSdkResolvePicture(jssdkName, uuid, webviewDelegate))
            } else {
                clientState.launchMain(JsSdkRejectPicture(jssdkName, uuid, webviewDelegate))
            }
        } else {
            // Otherwise the URL goes to downloadPicture with the invoking state; a null result
            // counts as failure and selects the reject callback.
            if (downloadPicture(state, url, context.contentResolver) != null) {
                clientState.launchMain(JsSdkResolveDownload(jssdkName, uuid, webviewDelegate))
            } else {
                clientState.launchMain(JsSdkRejectDownload(jssdkName, uuid, webviewDelegate))
            }
        }
    }
}
