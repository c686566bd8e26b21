/*
 * Renders the main-products row as a button that shows the current category text and asks for the
 * category dialog to open.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.fenvorio.applib.ui.widget.form.FormLineButton

internal class FactoryRegisterDetailItem15(
    private val isShowProductCategoryDialog: MutableState<Boolean>,
    private val categoryText: State<String?>
) {
    @Composable
    fun LazyItemScope.Content() {
        // Clicking only sets the shared flag to true, so the owner of that state must show the
        // dialog and reset it.
        FormLineButton(
            title = "主营产品",
            value = categoryText.value,
            onClicked = { isShowProductCategoryDialog.value = true }
        )
    }
}
