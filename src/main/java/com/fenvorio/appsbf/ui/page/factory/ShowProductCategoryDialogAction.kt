/*
 * Opens the product category dialog by setting its visibility flag to true; a call while the
 * dialog is already shown changes nothing.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.MutableState

internal class ShowProductCategoryDialogAction(
    private val isShowProductCategoryDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        isShowProductCategoryDialogDelegate.value = true
    }
}
