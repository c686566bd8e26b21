/*
 * Renders a sort menu for a toy list as a full-width translucent overlay holding a white panel
 * with one row per sort option. Each option pairs a label with a ToyListRequestSort. The row whose
 * label equals the given tag is highlighted in blue with a check icon, and tapping any row hands
 * its pair to onSelected. The menu keeps no selection state, so the caller must store the chosen
 * label and pass it back as tag.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.appsbf.R
import com.fenvorio.applib.api.ToyListRequestSort
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * Rows appear in this order. Selection is matched by label, so labels must stay distinct or
 * several rows would highlight together. Each sort object sets exactly one field.
 */
private val tags = listOf<Pair<String, ToyListRequestSort>>(
    "默认" to ToyListRequestSort(updateTime = "desc"),
    "创建时间" to ToyListRequestSort(createTime = "desc"),
    "价格从高到低" to ToyListRequestSort(price = "desc"),
    "价格从低到高" to ToyListRequestSort(price = "asc"),
    "货号从高到低" to ToyListRequestSort(code = "desc"),
    "货号从低到高" to ToyListRequestSort(code = "asc"),
)

/**
 * A tag that matches no label, such as an empty string, highlights no row. With onSelected null,
 * rows still respond to taps but do nothing.
 */
@Composable
fun MyToysSortMenu(tag: String, onSelected: ((Pair<String, ToyListRequestSort>)->Unit)? = null) {
    // Height is the display height in dp minus 209 scaled dp. The grey translucent background
    // shows wherever the panel does not cover it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(U.displayHdp - 209f * U.ratio.dp)
            .background(Color(0x44444444)),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Only the bottom corners are rounded, so the panel's top edge meets the overlay's top
        // edge.
        Column(
            modifier = Modifier
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(
                        topStart = 0.dp, topEnd = 0.dp,
                        bottomStart = 15f * U.ratio.dp, bottomEnd = 15f * U.ratio.dp,
                    )
                )
                .padding(
                    start = 15f * U.ratio.dp, top = 0.dp,
                    end = 15f * U.ratio.dp, bottom = 35f * U.ratio.dp,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            tags.forEach {
                val selected = it.first == tag
                val color = if (selected) Color(0xff04a3fc) else Color(0xff666666)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(35.5f * U.ratio.dp)
                        .clickable { onSelected?.invoke(it) }
                        .drawBehind {
                            // drawLine takes pixels, so the 0.5 scaled width is multiplied by
                            // density. For example, ratio 1 and density 3 give 1.5 px.
                            val borderWidth = U.density * (U.ratio * 0.5f)
                            // Draws along the row's bottom edge, so every row, including the last,
                            // gets a divider.
                            drawLine(
                                color = Color(0xffe9e9e9), strokeWidth = borderWidth,
                                start = Offset(0f, size.height),
                                end = Offset(size.width, size.height),
                            )
                        },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = it.first, color = color, fontSize = 14f.sp * U.ratio
                    )
                    // The icon appears only on the selected row, and SpaceBetween pushes it to the
                    // right edge.
                    if (selected) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_done),
                            contentDescription = "yes",
                            modifier = Modifier.size(13.83f * U.ratio.dp),
                            tint = color
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun MyToysSortMenuPreview() {
    // The preview keeps the label in state, so a tap moves the highlight.
    var tag by remember { mutableStateOf("默认") }
    DesignPreview {
        MyToysSortMenu(tag) { tag = it.first }
    }
}
