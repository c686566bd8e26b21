package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.fenvorio.applib.ui.widget.form.FormTextArea

internal class FactoryRegisterDetailItem6(
    private val factoryName: String?,
    private val setFactoryName: (String?) -> Unit,
    private val imeNext: KeyboardOptions,
    private val isReadOnly: State<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Reading the State here makes this item recompose whenever read-only mode is toggled.
        val widgetReadOnly = isReadOnly.value
        // A null name is shown as empty text. The field stays enabled and only switches to
        // read-only, with maxLength 60.
        FormTextArea(
            title = "工厂名称",
            placeholder = "工厂名称",
            value = factoryName ?: "",
            maxLength = 60,
            onValueChange = setFactoryName,
            isReadOnly = widgetReadOnly,
            keyboardOptions = imeNext,
        )
    }
}
