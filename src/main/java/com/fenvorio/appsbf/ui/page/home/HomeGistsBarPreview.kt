/*
 * Renders HomeGistsBar in a Compose preview; unlike the other previews here, this function is
 * public.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
fun HomeGistsBarPreview() {
    // The list holds seven consecutive Int values, 12401001 through 12401007, in ascending order.
    HomeGistsBar(
        listOf(
            12401001,
            12401002,
            12401003,
            12401004,
            12401005,
            12401006,
            12401007
        )
    )
}
