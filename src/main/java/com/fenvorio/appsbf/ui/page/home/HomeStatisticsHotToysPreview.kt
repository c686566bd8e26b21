package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
private fun HomeStatisticsHotToysPreview() {
    // An empty items list previews the no-data case.
    HomeStatisticsHotToys(
        items = emptyList(),
    )
}
