/*
 * Lays out gist items as a centered grid with a fixed column count, one Row per grid row, reading
 * items in row-major order. Empty cells in the last row get fixed-size spacers so its cells are
 * spaced like the full rows above.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import kotlin.math.ceil

@Composable
fun GistsPageRow(
    gItems: List<GistsItem>,
    columnCount: Int = 5
) {

    // Rounds up so a partial last row still counts: 7 items in 5 columns give ceil(1.4) = 2 rows.
    // It is recomputed only when the list or column count changes.
    val rowCount by remember(gItems, columnCount) {
        derivedStateOf {
            // 向上取整
            ceil(gItems.size.toFloat() / columnCount).toInt()
        }
    }
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .padding(bottom = Dp(10 * U.ratio))
            .fillMaxWidth()
    ) {
        for (i in 0 until rowCount) {
            Row(
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                for (j in 0 until columnCount) {
                    // Row-major index: with 5 columns, row 1 column 2 maps to item 7.
                    val index = i * columnCount + j
                    // Only the last row can run past the list end: with 7 items, cells 7, 8 and 9
                    // become spacers.
                    if (index < gItems.size) {
                        val gItem = gItems[index]
                        GistsItemButton(gItem)
                    } else {
                        // 空位占位，保持每行列数一致
                        Spacer(
                            modifier = Modifier
                                .size(Dp(64 * U.ratio))
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun GistsPageRowPreview() {
    // The preview body is empty, so no grid is drawn here.
    DesignPreview {

    }
}
