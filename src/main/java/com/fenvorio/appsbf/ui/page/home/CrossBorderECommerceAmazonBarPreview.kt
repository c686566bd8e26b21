package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * showBackground draws a background behind the composable in the IDE preview.
 */
@Preview(showBackground = true)
@Composable
fun CrossBorderECommerceAmazonBarPreview() {
    val data = getPreviewDataCrossBorderECommerceAmazonBar()
    // The !! throws if the preview data's list is null, so the preview fails to render.
    CrossBorderECommerceAmazonBar(data.list!!)
}
