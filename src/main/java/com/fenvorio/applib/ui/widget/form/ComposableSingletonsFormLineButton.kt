/*
 * Renders two FormLineButton rows in a Form, with lambda_2 passing lambda_1 as the column content.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Sample line buttons, with and without an operation hint.
internal object ComposableSingletonsFormLineButtonKt {
    /**
     * The first row is disabled with no operateHint, and the second is enabled and sets
     * operateHint.
     */
    internal val lambda_1: @Composable ColumnScope.() -> Unit = {
        FormLineButton(
            title = "手机号码",
            valueHint = "13000000000",
            disabled = true,
        )
        FormLineButton(
            title = "微信",
            valueHint = "已绑定",
            operateHint = "解除绑定",
        )
    }
    internal val lambda_2: @Composable () -> Unit = {
        Form(
            content = lambda_1,
        )
    }
}
