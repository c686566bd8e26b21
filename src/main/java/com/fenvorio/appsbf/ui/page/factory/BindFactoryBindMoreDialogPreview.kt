package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Calls the dialog with no arguments, so the preview shows only its default state.
 */
@Preview
@Composable
fun BindFactoryBindMoreDialogPreview() {
    BindFactoryBindMoreDialog()
}
