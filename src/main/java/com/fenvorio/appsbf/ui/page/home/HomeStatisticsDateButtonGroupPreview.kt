/*
 * Previews two date button groups stacked in a column, each with its own remembered selection
 * state. The state's value goes in as the selection, and the trailing lambda writes the picked
 * item back, so the interactive preview recomposes with it.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
private fun HomeStatisticsDateButtonGroupPreview() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // remember keeps this state across recompositions; without it each recomposition would
        // reset the selection to its initial item.
        val selectedDate1 = remember {
            mutableStateOf("日")
        }
        val dateList1 = listOf("日", "月")
        HomeStatisticsDateButtonGroup(items = dateList1, selected = selectedDate1.value) {
            selectedDate1.value = it
        }
        val selectedDate2 = remember {
            mutableStateOf("周")
        }
        val dateList2 = listOf("周", "月")
        HomeStatisticsDateButtonGroup(items = dateList2, selected = selectedDate2.value) {
            selectedDate2.value = it
        }
    }
}
