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
    // If shareImage throws, the resolve is never queued and the page gets no completion.
    with(ApiHttpClient) { clientState.shareImage(shareData, context) }
    clientState.launchMain(ResolveEmptyOne(jssdkName, uuid, webview))
}
