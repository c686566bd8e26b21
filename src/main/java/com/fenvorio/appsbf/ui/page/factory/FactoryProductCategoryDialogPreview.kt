package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
fun FactoryProductCategoryDialogPreview() {
    // Previews the dialog with true as its first argument.
    FactoryProductCategoryDialog(true)
}
