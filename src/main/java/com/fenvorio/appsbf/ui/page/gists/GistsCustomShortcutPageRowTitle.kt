/*
 * Draws a section heading row: a narrow colored bar, then a bold title, then an optional smaller
 * gray subtitle. All spacing and the bar size are plain numbers multiplied by U.ratio before they
 * become dp, so the row scales with that factor.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.fenvorio.appsbf.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.U

@Composable
fun GistsCustomShortcutPageRowTitle(title: String, miner: String? = null) {

    val typography = LocalSbfTypography.current
    // Used twice, as the row's top padding and as the gap after the title. For example, if U.ratio
    // were 2, both would be 20.dp.
    val padding = 10f

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = (padding * U.ratio).dp, end = 0.dp, bottom = (1 * U.ratio).dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // 紧贴文字左侧
        Box(modifier = Modifier.size(width = (4 * U.ratio).dp, height = (18 * U.ratio).dp).background(colorResource(R.color.gists_title_blue)))

        // The start padding of 11 * U.ratio sets the gap between the bar and the title. The end
        // padding separates the title from the subtitle.
        Text(
            text = title,
            modifier = Modifier.padding(
                start = (11 * U.ratio).dp,
                top = 0.dp,
                end = (padding * U.ratio).dp,
                bottom = 0.dp
            ),
            color = colorResource(R.color.gists_title_black),
            fontSize = typography.h2.fontSize,
            fontWeight = FontWeight.Bold,
        )

        // When miner is null, no subtitle is drawn, but the title's end padding still takes space.
        if (miner != null) {
            Text(
                text = miner,
                color = colorResource(R.color.gists_title_gray),
                fontSize = typography.secondary2.fontSize,
            )
        }

    }
}

@Preview
@Composable
fun GistsCustomShortcutPageRowTitlePreview() {
    // A long subtitle shows how the row lays out overflowing text.
    DesignPreview {
        GistsCustomShortcutPageRowTitle(
            title = "標題",
            miner = "副標題副標題副標題副標題副標題副標題副標題副標題副標題副標題",
        )
    }
}
