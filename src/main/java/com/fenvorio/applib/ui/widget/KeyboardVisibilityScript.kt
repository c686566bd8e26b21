/*
 * Tells the page whether the soft keyboard is visible by injecting a script that compares the
 * value with the last one stored on window.skybirdFactory.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.WebView

/**
 * 将软键盘的可见状态通知给网页
 */
internal fun updateKeyboardVisibility(
    webview: MutableState<WebView>,
    isInputVisible: MutableState<Boolean>
) {
    // Callbacks fire only when the value changes, so an unset last value counts as false and a
    // first call with false does nothing.
    webview.value.evaluateJavascript(
        """
                (function() {
                    var last = window.skybirdFactory.lastInputValue || false;
                    var now = ${isInputVisible.value};
                    if (last != now) {
                        window.skybirdFactory.lastInputValue = now;
                        console.log('keyboard visible:', now);
                        if (now) {
                            window.skybirdFactory?.callback?.onKeyboardShow();
                        } else {
                            window.skybirdFactory?.callback?.onKeyboardHide();
                        }
                    }
                })();
            """.trimIndent()
    ) {}
}
