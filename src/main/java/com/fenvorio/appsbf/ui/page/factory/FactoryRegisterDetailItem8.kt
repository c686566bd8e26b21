package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.fenvorio.applib.ui.widget.form.FormTextArea

internal class FactoryRegisterDetailItem8(
    private val address: String?,
    private val setAddress: (String?) -> Unit,
    private val imeNext: KeyboardOptions,
    private val isReadOnly: State<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val widgetReadOnly = isReadOnly.value
        // Unlike the name field, address is non-null and has no hint. maxLength is 150, and the
        // field only switches to read-only, never disabled.
        FormTextArea(
            title = "详细地址",
            value = address,
            maxLength = 150,
            onValueChange = setAddress,
            isReadOnly = widgetReadOnly,
            keyboardOptions = imeNext,
        )
    }
}
