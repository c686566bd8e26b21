/*
 * Fills a lazy grid with one node per shown category, numbered from 1, and reads each node's
 * checked flag from a map keyed by item_id. When editing is allowed, a tap toggles that item's
 * entry in the map and passes a list built from all checked values to onSelect. When editing is
 * not allowed, taps do nothing. The class is itself a function over LazyGridScope, so it can be
 * passed directly as grid content.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenvorio.applib.api.AdminSundryGetCategoryItem

/**
 * 品类网格内容：逐项渲染品类，可编辑时切换选中状态并回传选中列表
 */
internal class CategoryGridItems(
    private val showItems: SnapshotStateList<AdminSundryGetCategoryItem>,
    private val checkedItems: SnapshotStateMap<Int, AdminSundryGetCategoryItem>,
    private val isEditable: Boolean,
    private val onSelect: (List<AdminSundryGetCategoryItem>) -> Unit,
) : (LazyGridScope) -> Unit {

    override fun invoke(scope: LazyGridScope) = with(scope) {
        // The item lambda's value is ignored and showItems is read by index, so the data and
        // checked flag always come from the list's current entry.
        itemsIndexed(showItems) { index, _ ->
            ItemNodeSortByCustomIndex(
                onSelect = { item ->
                    if (isEditable) {
                        // 已 check 则反选，否则选中
                        val lackValue = item.item_id !in checkedItems.keys

                        // Toggling is keyed by item_id: the first tap on id 5 adds it, and the
                        // next tap removes it.
                        if (lackValue) {
                            // Stores deepCopy() of the tapped item, not the item itself.
                            checkedItems[item.item_id] = item.deepCopy()
                        } else {
                            checkedItems.remove(item.item_id)
                        }
                        //通知状态变更：注意，需要添加 deepCopy，否则是引用对象
                        onSelect(
                            checkedItems.values.toSet().map { item ->
                                item.deepCopy()
                            },
                        )
                    }
                },
                aIsChecked = checkedItems.containsKey(showItems[index].item_id),
                aData = showItems[index],
                index = index + 1,
            )
        }
    }
}
