/*
 * Draws a section heading row with a narrow colored bar, a bold title and an optional gray
 * secondary label, left to right and vertically centered. Every size is multiplied by U.ratio, so
 * the whole heading scales by that factor. Colors come from app color resources rather than the
 * theme. A preview renders the heading inside DesignPreview.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.ui.unit.sp

import com.fenvorio.appsbf.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * The default padding is 20 dp above and 21 dp below before scaling, so a ratio of 1.5 gives 30 dp
 * and 31.5 dp. Passing padding replaces both values, and the caller's modifier is applied before
 * the full-width and padding modifiers.
 */
@Composable
fun CommonTitle(
    title: String,
    modifier: Modifier = Modifier,
    miner: String? = null,
    padding: PaddingValues = PaddingValues(
        top = 20.dp * U.ratio,
        bottom = 21.dp * U.ratio
    )
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(padding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The accent bar is 4 by 18 dp before scaling and sits at the start of the row.
        Box(
            modifier = Modifier
                .size(width = 4.dp * U.ratio, height = 18.dp * U.ratio)
                .background(color = colorResource(id = R.color.gists_title_blue))
        )
        // The title is 11 dp from the bar and 10 dp from the secondary label. Its font size scales
        // too, so 18 sp becomes 27 sp at a ratio of 1.5.
        Text(title, modifier = Modifier.padding(start = 11.dp * U.ratio,
                end = 10.dp * U.ratio), color = colorResource(id = R.color.gists_title_black),
            fontSize = 18.sp * U.ratio, fontWeight = FontWeight.Bold)
        // A null miner adds no Text at all, but an empty string still adds an empty Text.
        if (miner != null) {
            Text(
                miner,
                color = colorResource(id = R.color.gists_title_gray),
                fontSize = 14.sp * U.ratio
            )
        }
    }
}

@Preview
@Composable
fun CommonTitlePreview() {
    DesignPreview {
        CommonTitle("Gists Core")
    }
}
