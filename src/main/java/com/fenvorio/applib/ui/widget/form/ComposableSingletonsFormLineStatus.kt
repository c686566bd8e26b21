/*
 * Renders two FormLineStatus rows inside a Form, with lambda_2 supplying lambda_1 as the content.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Sample status lines.
internal object ComposableSingletonsFormLineStatusKt {
    /**
     * Only the first row sets status to true; the second keeps the default.
     */
    internal val lambda_1: @Composable ColumnScope.() -> Unit = {
        FormLineStatus(
            title = "手机号码",
            status = true,
        )
        FormLineStatus(
            title = "微信",
        )
    }
    internal val lambda_2: @Composable () -> Unit = {
        Form(
            content = lambda_1,
        )
    }
}
