/*
 * Shows HomeBoothBar, called with no arguments, in a Compose preview with a background.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
private fun HomeBoothBarPreview() {
    HomeBoothBar()
}
