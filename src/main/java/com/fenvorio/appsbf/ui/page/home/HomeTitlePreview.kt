/*
 * Previews HomeTitle called with two positional string arguments.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
private fun HomeTitlePreview() {
    HomeTitle("操作教程", "更多教程")
}
