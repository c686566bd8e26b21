package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun BindFactoryMorePagePreview() {
    // No arguments are passed, so the page previews its default content.
    BindFactoryMorePage()
}
