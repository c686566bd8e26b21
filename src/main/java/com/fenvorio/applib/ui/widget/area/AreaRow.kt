/*
 * Draws a full-width text row of fixed height, with every size multiplied by U.ratio, and previews
 * two such rows stacked in a narrow column.
 */
package com.fenvorio.applib.ui.widget.area

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.applib.ui.U

/**
 * Plain mutable state, not Compose state: each row reads it when composed, and changing it does
 * not trigger recomposition.
 */
var areaRowHeight = 29
@Composable
fun AreaRow(text: String, color: Color = Color(0xFFC1C1C1)) {


    // Row height is areaRowHeight times U.ratio; for example, 29 × 1.5 gives 43.5dp, with the text
    // anchored top-left.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height((areaRowHeight * U.ratio).dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Padding and font size share the same ratio, so text placement keeps its proportion to
        // the row height.
        Text(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = (5 * U.ratio).dp),
            text = text, color = color, fontSize = (13 * U.ratio).sp,
            overflow = TextOverflow.Ellipsis
        )
    }

}

@Preview
@Composable
fun AreaRowPreview() {
    // The preview column is 100 scaled units wide.
    Column(
        modifier = Modifier.width((100 * U.ratio).dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        AreaRow("北京")
        AreaRow("上海")
    }
}
