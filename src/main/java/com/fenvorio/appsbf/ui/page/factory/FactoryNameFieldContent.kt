package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.fenvorio.applib.ui.widget.form.FormTextArea

internal class FactoryNameFieldContent(
    private val factoryName: String?,
    private val setFactoryName: (String) -> Unit,
    private val imeNext: KeyboardOptions,
    private val isReadOnly: State<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Reading the State here makes this item recompose whenever read-only mode is toggled.
        val widgetReadOnly = isReadOnly.value
        // A null name is shown as empty text. The field stays enabled and only switches to
        // read-only, with maxCount 60.
        FormTextArea(
            title = "工厂名称",
            hint = "工厂名称",
            value = factoryName ?: "",
            maxCount = 60,
            onValueChanged = setFactoryName,
            readOnly = widgetReadOnly,
            enabled = true,
            keyboardOptions = imeNext,
        )
    }
}
