/*
 * Renders HomeDataBar in a Compose preview from one IndexDataReportStatisticsResponseData built
 * from literal counts.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.fenvorio.applib.api.IndexDataReportStatisticsResponseData

@Preview(showBackground = true)
@Composable
private fun HomeDataBarPreview() {
    // The values run from 31 up to 9984212, so the bar shows both two-digit and seven-digit
    // numbers.
    val data = IndexDataReportStatisticsResponseData(
        browsingExpo = 445020,
        browserCount = 9984212,
        totalViews = 6456101,
        chatRequirement = 31,
        chatWaitCount = 886451,
        todayViewsCount = 886451,
    )
    HomeDataBar(data)
}
