/*
 * Draws a centred row of text segments, one per entry in items, whose height and spacing scale
 * with U.ratio. The entry equal to selected gets blue text and a blue border, and the others get
 * gray. Tapping a segment passes its string to onSelected. The row keeps no selection state of its
 * own, so the caller must pass the new value back in as selected before the highlight moves.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.appsbf.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun HomeStatisticsDateButtonGroup(
    items: List<String>,
    selected: String?,
    onSelected: ((String) -> Unit)?
) {
    Row(
        modifier = Modifier.height((24 * U.ratio).dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only index 0 rounds its left corners and only the last index rounds its right corners,
        // and the middle segments stay square. With a single item the first branch wins, so only
        // its left side is rounded.
        items.forEachIndexed { index, it ->
            val shape: Shape = if (index == 0) RoundedCornerShape(
                topStart = (5 * U.ratio).dp,
                topEnd = 0f.dp,
                bottomEnd = 0f.dp,
                bottomStart = (5 * U.ratio).dp
            ) else if (index == items.size - 1) RoundedCornerShape(
                topStart = 0f.dp,
                topEnd = (5 * U.ratio).dp,
                bottomEnd = (5 * U.ratio).dp,
                bottomStart = 0f.dp
            ) else RectangleShape

            // Selection is by string equality, so duplicate labels in items all highlight
            // together, and a null selected highlights none.
            val contentColor = if (selected == it) {
                colorResource(id = R.color.graph_button_text_blue)
            } else {
                colorResource(id = R.color.graph_button_text_gray)
            }
            val borderColor = if (selected == it) {
                colorResource(id = R.color.graph_button_text_blue)
            } else {
                colorResource(id = R.color.graph_button_line_gray)
            }

            // The border comes before the padding, so the outline traces the padded box. widthIn
            // keeps a short label at least 34 × U.ratio wide, for example 34 dp when the ratio is
            // 1.
            Box(
                modifier = Modifier
                    .widthIn(min = (34 * U.ratio).dp)
                    .clickable {
                        // When onSelected is null the segment still takes taps, but a tap has no
                        // effect.
                        onSelected?.invoke(it)
                    }
                    .border(
                        width = (0.5f * U.ratio).dp, color = borderColor, shape = shape
                    )
                    .padding(horizontal = (6 * U.ratio).dp, vertical = (4.5f * U.ratio).dp),
                contentAlignment = Alignment.Center
            ) {
                Text(text = it, color = contentColor, fontSize = (11 * U.ratio).sp)
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun HomeStatisticsDateButtonGroupPreview() {
    DesignPreview {

    }
}
