/*
 * Builds a ClientState task that decodes a JsSdkShareMiniProgramParam from json, gets thumbnail
 * bytes, and shares through WeChatKit.requestMiniProgram. The thumbnail comes inline from a data
 * URL in param.thumb or from a download. One of three sibling tasks is then launched through
 * launchMain: thumb failure, resolve or reject. Malformed json makes decodeFromString throw before
 * any of this.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.WeChatKit
import com.fenvorio.applib.appLibMode
import com.fenvorio.applib.js.JsSdkShareMiniProgramParam
import com.fenvorio.applib.ui.matchDataUrl
import io.ktor.client.statement.readBytes
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

fun shareMiniProgramTask(
    json: String,
    jssdkName: String,
    uuid: String,
    webview: MutableState<WebView>,
): suspend ClientState.() -> Unit = {
    val param = Json.decodeFromString<JsSdkShareMiniProgramParam>(json)

    val imgMatch = matchDataUrl(param.thumb)
    val imgBytes = if (imgMatch != null) {
        imgMatch.data
    } else {
        val imgResp = with(ApiHttpClient) { download(param.thumb) }
        // Only a non-null 2xx response yields bytes; anything else becomes null and ends in the
        // thumb rejection.
        if (imgResp != null && imgResp.status.value in 200..299) {
            imgResp.readBytes()
        } else {
            null
        }
    }
    if (imgBytes == null) {
        launchMain(shareMiniProgramThumbTask(jssdkName, uuid, webview))
    } else {
        // The last argument is 0 when appLibMode holds "release" and 2 otherwise.
        if (WeChatKit.requestMiniProgram(
                param.webpageUrl,
                param.userName,
                param.path,
                param.title,
                imgBytes,
                if (appLibMode.value == "release") 0 else 2
            )
        ) {
            launchMain(shareMiniProgramResolveTask(jssdkName, uuid, webview))
        } else {
            launchMain(shareMiniProgramRejectTask(jssdkName, uuid, webview))
        }
    }
}
