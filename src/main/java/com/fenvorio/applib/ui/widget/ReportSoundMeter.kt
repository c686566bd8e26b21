/*
 * Pushes each sound meter level into the page's onSoundMeter callback, if the page defines it,
 * with no throttling.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView

fun reportSoundMeter(
    level: Int,
    webview: MutableState<WebView>
) {
    // The level is an Int, so it goes into the script without escaping.
    webview.value.evaluateJavascript(
        """
                                    if (window.skybirdFactory.callback.onSoundMeter ) {
                                        window.skybirdFactory.callback.onSoundMeter($level);
                                    }
                                    """.trimIndent(),
        IgnoredSoundMeterResultCallback,
    )
}
