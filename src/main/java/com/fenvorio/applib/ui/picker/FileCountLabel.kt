/*
 * Shows one line of text with the number of entries in fileStats, inside a fixed-height box that
 * is shifted right and down from where its parent places it.
 */
package com.fenvorio.applib.ui.picker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.ui.U

@Composable
internal fun FileCountLabel(fileStats: List<PickerFileStat>) {
    // The height, both offsets and the font size are all multiplied by U.ratio. With a ratio of 1,
    // the box is 90dp tall and sits 142dp to the right and 15dp down.
    Box(
        modifier = Modifier
            .height((90 * U.ratio).dp)
            .offset(
                x = (142 * U.ratio).dp,
                y = (15 * U.ratio).dp
            ),
        contentAlignment = Alignment.TopCenter
    ) {
        Text(
            text = "共有${fileStats.size}张图片",
            color = Color(0xFFCCCCCC),
            fontSize = (12 * U.ratio).sp
        )
    }
}
