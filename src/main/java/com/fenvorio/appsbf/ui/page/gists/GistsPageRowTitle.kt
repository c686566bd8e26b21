/*
 * Draws one section header row: a narrow blue vertical bar, then a bold title, then an optional
 * gray secondary label. Sizes of the bar and the title padding are multiplied by U.ratio, and font
 * sizes come from the current typography.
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

/**
 * @description: GistsPageRowTitle
 */

@Composable
fun GistsPageRowTitle(title: String, miner: String? = null) {
    // Font sizes are read from the composition-local typography, so the title and label follow
    // whatever DesignPreview or the app theme provides.
    val curTypography = LocalSbfTypography.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {

        // Both dimensions are scaled by U.ratio before becoming dp; with a ratio of 1 the bar is 4
        // dp wide and 18 dp tall.
        Box(
            modifier = Modifier
                .size(width = (4 * U.ratio).dp, height = (18 * U.ratio).dp)
                .background(colorResource(id = R.color.gists_title_blue))
        )

        // The start padding of 9.9 times the ratio separates the title from the bar, and the end
        // padding of 9 times the ratio keeps a gap before the optional label.
        Text(
            text = title,
            modifier = Modifier.padding(
                start = (9.9f * U.ratio).dp, end = (9 * U.ratio).dp
            ),
            color = colorResource(id = R.color.gists_title_black),
            fontSize = curTypography.h2.fontSize,
            fontWeight = FontWeight.Bold
        )

        // When miner is null, the row ends after the title and no trailing gap or empty text is
        // drawn.
        if (miner != null) {
            Text(
                text = miner,
                color = colorResource(id = R.color.gists_title_gray),
                fontSize = curTypography.secondary2.fontSize
            )
        }

    }
}

@Preview(showBackground = true)
@Composable
fun GistsPageRowTitlePreview() {
    DesignPreview {
        // Only the title is passed, so the preview shows the bar and title without the secondary
        // label.
        GistsPageRowTitle("PageTitle")
    }
}
