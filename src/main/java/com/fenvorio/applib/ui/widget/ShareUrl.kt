/*
 * Sends an image from a URL to WeChatKit.requestImage and reports the outcome back through the
 * WebView. An inline data URL is passed straight on, while any other URL is first downloaded
 * through ApiHttpClient. Each result callback runs through launchMain and reads the WebView from
 * the state when it executes.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.WeChatKit
import com.fenvorio.applib.ui.matchDataUrl
import io.ktor.client.statement.readBytes

suspend fun ClientState.shareUrl(
    url: String,
    jssdkName: String,
    uuid: String,
    webviewDelegate: MutableState<WebView?>,
    scene: Int = 0,
) {
    // A data: URL carries the image inline, so no download is needed
    matchDataUrl(url)?.also {
        if (WeChatKit.requestImage(it.data, scene)) {
            launchMain { taskResolve(webviewDelegate.value, jssdkName, uuid, "") }
        } else
            launchMain { taskReject(webviewDelegate.value, jssdkName, uuid, "分享失败") }
        return
    }
    val output = with(ApiHttpClient) { download(url) }
    // Only a non-null response with a 2xx status is read; for example, a 404 or a null result from
    // download reports the URL as unavailable.
    if (output != null && output.status.value in 200..299) {
        val bytes = output.readBytes()
        if (WeChatKit.requestImage(bytes, scene)) {
            launchMain { taskResolve(webviewDelegate.value, jssdkName, uuid, "") }
        } else launchMain { webviewDelegate.rejectShare(jssdkName, uuid) }
    } else {
        launchMain { webviewDelegate.rejectShareUrlUnavailable(jssdkName, uuid) }
    }
}
