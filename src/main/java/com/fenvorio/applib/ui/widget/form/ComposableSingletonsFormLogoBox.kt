/*
 * Renders two FormLogoBox rows in a Form, with lambda_2 wrapping lambda_1.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Sample logo boxes.
internal object ComposableSingletonsFormLogoBoxKt {
    /**
     * The rows share a title; only the second sets uri, so the first keeps the default.
     */
    internal val lambda_1: @Composable ColumnScope.() -> Unit = {
        FormLogoBox(
            title = "工厂LOGO",
        )
        FormLogoBox(
            title = "工厂LOGO",
            uri = "在品牌库中选择",
        )
    }
    internal val lambda_2: @Composable () -> Unit = {
        Form(
            content = lambda_1,
        )
    }
}
