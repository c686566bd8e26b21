/*
 * Renders a single HomeBoothBarRow in a Compose preview from one IndexWaitingNumberResponseDatum
 * built from literals.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.fenvorio.applib.api.IndexWaitingNumberResponseDatum

@Preview(showBackground = true)
@Composable
private fun HomeBoothBarRowPreview() {
    // Every field is a fixed literal, including chatCount 2, so the row depends on no other data.
    HomeBoothBarRow(
        datum = IndexWaitingNumberResponseDatum(
            companyName = "样例测试工厂111",
            chatNumber = "000",
            roomName = "样例7号洽谈室",
            roomNumber = "000",
            chatCount = 2,
        ),
    )
}
