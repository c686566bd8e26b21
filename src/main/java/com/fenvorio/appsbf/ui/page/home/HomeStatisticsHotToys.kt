/*
 * Shows a horizontally scrolling row of ranked hot-toy boxes, with a small bar underneath whose
 * indicator slides as the row scrolls. The row and the indicator share one scroll state, and a
 * derived state turns its position into a horizontal offset. The two preview functions render it
 * with sample data.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fenvorio.applib.api.IndexToyHotListResponseData
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * allLength is the width of the grey track and boxLength is the width of the blue indicator. Both
 * default to fixed dp values scaled by U.ratio, and boxLength must not exceed allLength or the
 * indicator's travel becomes negative.
 */
@Composable
fun HomeStatisticsHotToys(items: List<IndexToyHotListResponseData>, allLength: Dp=35.dp * U.ratio, boxLength: Dp=21.dp * U.ratio){
    val scrollState = rememberScrollState()
    // Indicator offset follows the row's scroll progress
    val dpOffset by remember(scrollState, allLength, boxLength, items) {
        // The indicator can travel allLength minus boxLength. With the unscaled defaults that is
        // 35 - 21 = 14dp, so a row scrolled halfway puts the indicator at 7dp and full scroll puts
        // it at 14dp.
        derivedStateOf {
            // maxValue is 0 when the content fits without scrolling, and this check avoids
            // dividing by zero in that case.
            if (items.isEmpty() || scrollState.maxValue == 0) {
                0.dp
            }else{
                (allLength - boxLength) * (scrollState.value.toFloat() / scrollState.maxValue)
            }
        }
    }

    Column(
        modifier = Modifier
            .width(340.5.dp * U.ratio)
            .background(Color.White),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This row's horizontalScroll writes to the same scrollState that dpOffset reads.
        // SpaceBetween only spreads the boxes out when they are narrower than the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 139.dp * U.ratio)
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Ranks are 1-based, so the first item is shown as rank 1.
            items.forEachIndexed { index, item ->
                HomeStatisticsHotToyBox(index + 1, item)
            }
        }

        // With no items the whole bar is left out, and only the empty row remains.
        if (items.isNotEmpty()){
            val barHeight = 5f
            val cornerRadius = 2.5f
            Box(modifier = Modifier
                .padding(top = 20.dp * U.ratio)
                .size(width = allLength, height = barHeight.dp * U.ratio)
                .background(
                    Color(0xFFEEEEEE),
                    RoundedCornerShape(cornerRadius.dp * U.ratio)
                ),
                contentAlignment = Alignment.TopStart
            ) {
                // The offset is measured from the track's start edge, so at full scroll the
                // indicator's right edge meets the track's end.
                Box(modifier = Modifier
                    .offset(x = dpOffset)
                    .size(width = boxLength, height = barHeight.dp * U.ratio)
                    .background(
                        Color(0xFF04A3FC),
                        RoundedCornerShape(cornerRadius.dp * U.ratio)
                    ))
            }
        }
    }
}

@Preview()
@Composable
fun HomeStatisticsHotToysPreview(){
    val items = remember {
        mutableStateListOf(
            IndexToyHotListResponseData(null, "aaa", null, "aaa", 123),
            IndexToyHotListResponseData(null, "aaa", null, "aaa", 123),
            IndexToyHotListResponseData(null, "aaa", null, "aaa", 123),
            IndexToyHotListResponseData(null, "aaa", null, "aaa", 123),
            IndexToyHotListResponseData(null, "aaa", null, "aaa", 123),
        )
    }
    DesignPreview {
        HomeStatisticsHotToys(items)
    }
}

/**
 * This nests the first preview, so its content is wrapped in DesignPreview twice.
 */
@Preview()
@Composable
fun HomeStatisticsHotToysPreview2(){
    DesignPreview {
        HomeStatisticsHotToysPreview()
    }
}
