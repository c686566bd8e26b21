/*
 * Renders the QQ text field row of a lazy form, taking its value and setter from the caller and
 * following the shared read-only State.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.ImeAction

import com.fenvorio.applib.ui.widget.form.FormTextInput

internal class FactoryRegisterDetailItem13(
    private val qq: String?,
    private val setQQ: (String?) -> Unit,
    private val isReadOnly: State<Boolean>,
) {

    @Composable
    fun LazyItemScope.Content() {
        // Unlike the telephone row, the keyboard options are not passed in: the IME action is
        // always Done.
        FormTextInput(
            "QQ",
            value = qq,
            onValueChange = setQQ,
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
            isReadOnly = isReadOnly.value
        )
    }
}
