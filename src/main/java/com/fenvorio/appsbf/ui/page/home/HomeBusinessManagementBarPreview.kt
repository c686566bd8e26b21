/*
 * Shows HomeBusinessManagementBar in a Compose preview with both boolean arguments false.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
private fun HomeBusinessManagementBarPreview() {
    HomeBusinessManagementBar(false, false)
}
