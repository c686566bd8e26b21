/*
 * Previews the hot toy box twice in a column, both with order 1 and the same play count, so only
 * the name and serial text differ between them.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.fenvorio.applib.api.IndexToyHotListResponseData

@Composable
@Preview
private fun HomeStatisticsHotToyBoxPreview() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The short name and serial give the baseline layout.
        HomeStatisticsHotToyBox(
            order = 1,
            data = IndexToyHotListResponseData(
                toyName = "遥控飞机",
                toySN = "JDY-1234",
                toyPlayCount = 21321323,
            ),
        )
        // The name repeated five times and the serial with name text appended preview the layout
        // under long strings.
        HomeStatisticsHotToyBox(
            order = 1,
            data = IndexToyHotListResponseData(
                toyName = "遥控飞机遥控飞机遥控飞机遥控飞机遥控飞机",
                toySN = "JDY-1234遥控飞机遥控飞机遥控飞机",
                toyPlayCount = 21321323,
            ),
        )
    }
}
