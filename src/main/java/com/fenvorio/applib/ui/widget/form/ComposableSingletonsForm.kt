/*
 * Builds a profile form: lambda_2 renders Form and hands it lambda_1, whose five fields are
 * emitted inside Form's ColumnScope in the order written. Both lambdas are vals, so the same
 * instances are reused on every recomposition.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Sample profile form combining several form widgets.
internal object ComposableSingletonsFormKt {
    /**
     * Fields stack top to bottom in call order; the text area is required with limit 60, and only
     * the first line button is disabled.
     */
    internal val lambda_1: @Composable ColumnScope.() -> Unit = {
        FormIconInput(
            title = "个人头像",
        )
        FormTextArea(
            title = "用户名称",
            valueHint = "示例公司",
            limit = 60,
            required = true,
        )
        FormLineButton(
            title = "手机号码",
            valueHint = "13000000000",
            disabled = true,
        )
        FormLineButton(
            title = "微信",
            valueHint = "已绑定",
        )
        FormTextInput(
            title = "邮箱",
            valueHint = "user@mail.example",
        )
    }
    internal val lambda_2: @Composable () -> Unit = {
        Form(
            content = lambda_1,
        )
    }
}
