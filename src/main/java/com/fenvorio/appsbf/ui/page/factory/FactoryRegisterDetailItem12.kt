/*
 * Renders one lazy-list form row: a contact telephone text field whose value and setter come from
 * the caller.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.fenvorio.applib.ui.widget.form.FormTextInput

internal class FactoryRegisterDetailItem12(
    private val telephone: String?,
    private val setTelephone: (String?) -> Unit,
    private val imeNext: KeyboardOptions,
    private val isReadOnly: State<Boolean>
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading isReadOnly.value here makes the field recompose when read-only mode changes,
        // while telephone is a plain String fixed when this object is built.
        FormTextInput(
            title = "联系电话",
            value = telephone,
            onValueChange = setTelephone,
            keyboardOptions = imeNext,
            isReadOnly = isReadOnly.value
        )
    }
}
