package com.fenvorio.applib.ui.widget

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ClientState

suspend fun shareImageToWeb(
    clientState: ClientState,
    shareData: String,
    context: Context,
    jssdkName: String,
    uuid: String,
    webview: MutableState<WebView>,
) {
    // If shareImage throws, shareImageDone is never queued and the page gets no completion.
    ApiHttpClient.shareImage(clientState, shareData, context)
    clientState.launchMain {
        shareImageDone(jssdkName, uuid, webview)
    }
}
