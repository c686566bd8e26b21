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

internal class FactoryRegisterDetailItem10(
    private val mobilephone: String?,
    private val setMobilephone: (String?) -> Unit,
    private val imeNext: KeyboardOptions,
    private val isReadOnly: State<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Reading isReadOnly.value here subscribes this row to the flag, so changing it elsewhere
        // recomposes the field as read-only or editable.
        val widgetReadOnly = isReadOnly.value
        FormTextInput(
            title = "联系手机",
            value = mobilephone,
            onValueChange = setMobilephone,
            isReadOnly = widgetReadOnly,
            keyboardOptions = imeNext,
        )
    }
}
