/*
 * Stops audio recording through AudioRecordKit and resolves the pending JS SDK call identified by
 * jssdkName and uuid with the returned recording info.
 */
package com.fenvorio.applib.ui.widget

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.AudioRecordKit
import com.fenvorio.applib.ClientState
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class X5WebShellJsSdk39Record(
    private val context: Context,
    private val jssdkName : String,
    private val uuid : String,
    private val webview : MutableState<WebView>
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        val info = AudioRecordKit.stopRecord(context)
        // The info is serialized to JSON text and handed over as the result value for the page, so
        // its type must be serializable.
        taskResolve(
            webview.value,
            jssdkName,
            uuid,
            Json.encodeToString(info)
        )
    }
}
