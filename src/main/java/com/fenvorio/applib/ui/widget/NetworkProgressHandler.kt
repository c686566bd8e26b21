/*
 * Builds a progress listener that runs each value through clientState.launchMain and passes it to
 * reportNetworkProgress. Every call shares the same lastProcessAt reference, so throttling carries
 * across calls.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import kotlin.jvm.internal.Ref

fun networkProgressHandler(
    clientState: ClientState,
    url: String,
    jssdkName: String,
    uuid: String,
    lastProcessAt: Ref.LongRef,
    webview: MutableState<WebView>,
): (Long) -> Unit = { progress ->
    clientState.launchMain {
        reportNetworkProgress(progress, url, jssdkName, uuid, lastProcessAt, webview)
    }
}
