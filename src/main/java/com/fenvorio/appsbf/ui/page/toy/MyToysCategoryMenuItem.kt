/*
 * Renders one row of a lazy category list from the item at the given index. The row's text turns
 * blue when that item's id is in the shared categoryIds list, and grey otherwise. Tapping the row
 * runs a ToggleCategoryAction built from the row's current selection state, the shared list and
 * the item. Reading the snapshot-backed list during composition makes the row recompose whenever
 * ids are added or removed.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.api.FactoryCategoryTypeSelectResponseDatum
import com.fenvorio.applib.ui.U

internal class MyToysCategoryMenuItem(
    private val items: List<FactoryCategoryTypeSelectResponseDatum>,
    private val categoryIds: SnapshotStateList<Int>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within items, or List.get throws IndexOutOfBoundsException.
        val data = items[index]

        // contains is read during composition, so any change to categoryIds recomposes this row
        // with the matching color.
        val isSelected = categoryIds.contains(data.id)
        val textColor = if (isSelected) {
            Color(0xFF04A3FC)
        } else {
            Color(0xFF666666)
        }
        Box(
            modifier = Modifier
                .fillMaxWidth(1f)
                .height(34.dp * U.ratio)
                .padding(start = 25.dp * U.ratio)
                .clickable(onClick = ToggleCategoryAction(isSelected, categoryIds, data)),
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                data.name,
                color = textColor,
                fontSize = (15 * U.ratio).sp
            )
        }
    }
}
