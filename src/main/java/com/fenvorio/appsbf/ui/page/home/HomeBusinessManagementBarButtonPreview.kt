/*
 * Shows a single HomeBusinessManagementBarButton in a Compose preview for the IP item.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
private fun HomeBusinessManagementBarButtonPreview() {
    // The arguments are positional: the item comes first, then three booleans, all false.
    HomeBusinessManagementBarButton(
        HomeBusinessManagementBarItem.IP,
        false,
        false,
        false,
    )
}
