/*
 * Builds a suspending ClientState task that sends an image through WeChatKit.requestImage and
 * reports the outcome to the WebView through launchMain. The image comes inline from a data URL
 * that matchDataUrl recognises, or else from downloading url through ApiHttpClient.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.WeChatKit
import com.fenvorio.applib.ui.matchDataUrl
import io.ktor.client.statement.readBytes

fun shareImageTask(
    url: String,
    jssdkName: String,
    uuid: String,
    webview: MutableState<WebView?>,
): suspend ClientState.() -> Unit = {
    val imgMatch = matchDataUrl(url)
    if (imgMatch != null) {
        val result = WeChatKit.requestImage(imgMatch.data, 2)
        if (result) {
            // The inline-data branch reports through resolveShare/rejectShare, while the download
            // branch uses the WithImage variants.
            launchMain { webview.resolveShare(jssdkName, uuid) }
        } else {
            launchMain { webview.rejectShare(jssdkName, uuid) }
        }
    } else {
        val imgResp = with(ApiHttpClient) { download(url) }
        // A null response or any status outside 200..299, such as 404, skips requestImage and ends
        // in rejectShareUrlUnavailable.
        if (imgResp != null && imgResp.status.value in 200..299) {
            val imgBytes = imgResp.readBytes()
            val result = WeChatKit.requestImage(imgBytes, 2)
            if (result) {
                launchMain { webview.resolveShareWithImage(jssdkName, uuid) }
            } else {
                launchMain { webview.rejectShareWithImage(jssdkName, uuid) }
            }
        } else {
            launchMain { webview.rejectShareUrlUnavailable(jssdkName, uuid) }
        }
    }
}
