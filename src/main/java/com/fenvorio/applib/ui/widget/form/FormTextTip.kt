/*
 * Draws one form row: a white rounded strip with a fixed-width label cell on the left and, if
 * given, a value cell filling the rest. Every size is multiplied by U.ratio.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * The caller's modifier is applied to the inner Row, not to the outer Column, so the Column always
 * fills the available width. The value text is grey by default.
 */
@Composable
fun FormTextTip(
    title: String,
    modifier: Modifier = Modifier,
    text: String? = null,
    color: Color = Color(0xff999999)
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding comes before height and background, so the white 50-unit strip sits inside the
        // padding. The row takes 50 + 2×5 = 60 units of height, times U.ratio.
        Row(
            modifier = modifier
                .padding(
                    horizontal = 10.dp * U.ratio, vertical = 5.dp * U.ratio
                )
                .fillMaxWidth()
                .height(50.dp * U.ratio)
                .background(Color.White, RoundedCornerShape(5.dp * U.ratio)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label cell has a fixed width, so the value text starts at the same x position in
            // every row, whatever the title's length.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(127.5f.dp * U.ratio), contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    modifier = Modifier.padding(start = 21.5f.dp * U.ratio),
                    text = title,
                    color = Color(0xff4f4f4f),
                    fontSize = U.ratio * 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            // When text is null only the label cell is drawn, and SpaceBetween leaves it at the
            // start.
            if (text != null) {
                // weight(1f) gives this cell all the width left after the label cell. The end
                // padding keeps long text away from the rounded edge.
                Box(
                    modifier = Modifier
                        .padding(end = U.ratio * 15.dp)
                        .weight(1f), contentAlignment = Alignment.CenterStart
                ) {
                    // 右侧布局内容
                    Text(
                        text = text,
                        color = color,
                        fontSize = U.ratio * 15.sp
                    )
                }
            }
        }
    }
}

/**
 * Shows one sample row with both a title and a value inside DesignPreview.
 */
@Composable
fun FormTextTipPreview() {
    DesignPreview {
        FormTextTip(title = "Title", text = "Tip")
    }
}
