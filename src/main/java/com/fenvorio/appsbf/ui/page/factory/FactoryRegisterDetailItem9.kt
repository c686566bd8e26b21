/*
 * Renders one form row as a FormTextInput that shows a nullable text value and sends each edit to
 * the given setter, using the keyboard options passed in.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.fenvorio.applib.ui.widget.form.FormTextInput

internal class FactoryRegisterDetailItem9(
    private val contact: String?,
    private val setContact: (String?) -> Unit,
    private val imeNext: KeyboardOptions,
    private val isReadOnly: State<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Reading the State here makes the row recompose whenever the read-only flag changes.
        val widgetReadOnly = isReadOnly.value
        FormTextInput(
            title = "主联系人",
            value = contact,
            onValueChange = setContact,
            isReadOnly = widgetReadOnly,
            keyboardOptions = imeNext,
        )
    }
}
