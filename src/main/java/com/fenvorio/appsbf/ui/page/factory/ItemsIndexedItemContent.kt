/*
 * Adds one lazy-grid cell per category item, each drawn by FactoryProductCategoryDialogItem with
 * its name and checked state. The caller owns checkedItems, which is keyed by item id. When
 * editing is allowed, a click toggles that item's entry and reports the whole selection through
 * onSelect.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenvorio.applib.api.AdminSundryGetCategoryItem
import com.fenvorio.applib.ui.U

fun LazyGridScope.ItemsIndexedItemContent(
    items: List<AdminSundryGetCategoryItem>,
    checkedItems: SnapshotStateMap<Int, AdminSundryGetCategoryItem>,
    isEditable: Boolean,
    onSelect: ((List<AdminSundryGetCategoryItem>) -> Unit)?
) {
    // Worked example: index 3 gives 3 % 3 = 0, so that cell gets no start gap, and index 4 gives
    // 1, so it gets a 6 × U.ratio gap.
    itemsIndexed(items) { index, item ->
        // No start padding for the first column of each row of three
        val modifier = Modifier
            .padding(
                start = if (index % 3 > 0) (6 * U.ratio).dp else 0.dp,
                top = (7 * U.ratio).dp
            )
            .clickable {
                // When editing is off, a click changes nothing and onSelect is not called.
                if (isEditable) {
                    // Membership is checked by id, so items that share an id share one checked
                    // state.
                    if (checkedItems.containsKey(item.id))
                        checkedItems.remove(item.id)
                    else
                        checkedItems[item.id] = item
                    // A null callback is skipped, and the map values are copied into a new list
                    // before it is passed on.
                    onSelect?.invoke(checkedItems.values.toList())
                }
            }
        FactoryProductCategoryDialogItem(item.name, modifier, checkedItems.containsKey(item.id))
    }
}
