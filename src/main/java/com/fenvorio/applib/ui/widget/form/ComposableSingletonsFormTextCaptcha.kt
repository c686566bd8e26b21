/*
 * Renders two FormTextCaptcha rows in a Form, with lambda_2 passing lambda_1 as the content.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Sample captcha inputs, editable and read-only.
internal object ComposableSingletonsFormTextCaptchaKt {
    /**
     * The first uses all defaults and the second only sets readonly.
     */
    internal val lambda_1: @Composable ColumnScope.() -> Unit = {
        FormTextCaptcha()
        FormTextCaptcha(
            readonly = true,
        )
    }
    internal val lambda_2: @Composable () -> Unit = {
        Form(
            content = lambda_1,
        )
    }
}
