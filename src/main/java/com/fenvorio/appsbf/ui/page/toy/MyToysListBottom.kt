/*
 * Draws the footer at the end of a toy list: a caption centered between two thin grey rules, with
 * the caption chosen by whether more items can still load. Every size is multiplied by U.ratio, so
 * the footer scales with the rest of the design. A preview renders the end-of-list state inside
 * DesignPreview.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun MyToysListBottom(hasMore: Boolean) {
    Row(
        modifier = Modifier
            .padding(10.dp * U.ratio)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keyed on hasMore, the remembered state is rebuilt whenever the flag flips; true yields
        // the pull-to-load caption, false the nothing-more caption.
        val tip by remember(hasMore) { derivedStateOf { if (hasMore) "下拉加载更多" else "没有更多了" } }
        // Both rules take weight 1f, so they split the width left after the caption equally, which
        // keeps the caption centered.
        Spacer(
            Modifier
                .weight(1f)
                .height(0.5.dp * U.ratio)
                .background(Color(0xFFABABAB))
        )
        // The horizontal padding keeps a gap of 10dp times ratio between the caption and each
        // rule.
        Text(
            text = tip,
            modifier = Modifier.padding(horizontal = 10.dp * U.ratio),
            color = Color(0xFFC1C1C1),
            fontSize = 13.sp * U.ratio
        )
        Spacer(
            Modifier
                .weight(1f)
                .height(0.5.dp * U.ratio)
                .background(Color(0xFFABABAB))
        )
    }
}

/**
 * Shows only the hasMore = false caption.
 */
@Composable
fun MyToysListBottomPreview() = DesignPreview {
    MyToysListBottom(hasMore = false)
}
