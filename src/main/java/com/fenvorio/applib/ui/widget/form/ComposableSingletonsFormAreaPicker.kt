/*
 * Stacks three FormAreaPicker rows in a Form: lambda_2 renders Form and passes lambda_1 as the
 * column content.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Sample forms showing the area picker in its normal, disabled and address-detail states.
internal object ComposableSingletonsFormAreaPickerKt {
    /**
     * All three share one title and differ only in flags: default, disabled, then disabled with
     * enabledAddressDetail set.
     */
    internal val lambda_1: @Composable ColumnScope.() -> Unit = {
        FormAreaPicker(
            title = "所在地区",
        )
        FormAreaPicker(
            title = "所在地区",
            disabled = true,
        )
        FormAreaPicker(
            title = "所在地区",
            disabled = true,
            enabledAddressDetail = true,
        )
    }
    internal val lambda_2: @Composable () -> Unit = {
        Form(
            content = lambda_1,
        )
    }
}
