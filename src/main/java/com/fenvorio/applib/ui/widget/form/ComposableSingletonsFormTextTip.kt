/*
 * Renders three FormTextTip rows in a Form, with lambda_2 passing lambda_1 as the content; each
 * row sets its own colour.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Sample review-status tips in their three colours.
internal object ComposableSingletonsFormTextTipKt {
    /**
     * Each colour is a 32-bit ARGB literal whose leading FF byte makes it fully opaque; title
     * stays fixed while desc and color change per row.
     */
    internal val lambda_1: @Composable ColumnScope.() -> Unit = {
        FormTextTip(
            title = "审核状态",
            desc = "待审核",
            color = Color(0xFF04A3FC),
        )
        FormTextTip(
            title = "审核状态",
            desc = "审核通过",
            color = Color(0xFF34BB61),
        )
        FormTextTip(
            title = "审核状态",
            desc = "审核不通过",
            color = Color(0xFFEB3C3C),
        )
    }
    internal val lambda_2: @Composable () -> Unit = {
        Form(
            content = lambda_1,
        )
    }
}
