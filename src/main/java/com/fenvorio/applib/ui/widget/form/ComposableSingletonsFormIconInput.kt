/*
 * Renders a Form whose only content is one FormIconInput, passed in as lambda_1.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Sample form with a single icon input.
internal object ComposableSingletonsFormIconInputKt {
    /**
     * Only the title is given, so every other parameter keeps its default.
     */
    internal val lambda_1: @Composable ColumnScope.() -> Unit = {
        FormIconInput(
            title = "个人头像",
        )
    }
    internal val lambda_2: @Composable () -> Unit = {
        Form(
            content = lambda_1,
        )
    }
}
