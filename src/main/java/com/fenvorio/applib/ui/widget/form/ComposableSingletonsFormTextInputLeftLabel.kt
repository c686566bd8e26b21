/*
 * Renders two FormTextInputLeftLabel rows in a Form, with lambda_2 passing lambda_1 as its column
 * content.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Sample left-labelled text inputs, editable and read-only.
internal object ComposableSingletonsFormTextInputLeftLabelKt {
    /**
     * Both rows share one title; only the second sets readonly, so the first keeps the default.
     */
    internal val lambda_1: @Composable ColumnScope.() -> Unit = {
        FormTextInputLeftLabel(
            title = "工厂英文名",
        )
        FormTextInputLeftLabel(
            title = "工厂英文名",
            readonly = true,
        )
    }
    internal val lambda_2: @Composable () -> Unit = {
        Form(
            content = lambda_1,
        )
    }
}
