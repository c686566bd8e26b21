/*
 * Renders CrossBorderECommerceTikTokBar in a Compose preview, using the list from
 * getPreviewDataCrossBorderECommerceTikTokBar.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
private fun CrossBorderECommerceTikTokBarPreview() {
    val data = getPreviewDataCrossBorderECommerceTikTokBar()
    // The !! makes the preview throw NullPointerException when that list is null.
    CrossBorderECommerceTikTokBar(data.list!!)
}
