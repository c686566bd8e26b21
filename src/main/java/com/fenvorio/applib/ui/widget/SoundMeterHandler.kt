/*
 * Builds a listener that schedules each sound level through clientState.launchMain and hands it to
 * reportSoundMeter.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState

fun soundMeterHandler(
    clientState: ClientState,
    webview: MutableState<WebView>,
): (Int) -> Unit = { level ->
    clientState.launchMain {
        reportSoundMeter(level, webview)
    }
}
