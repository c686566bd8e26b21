package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysPageItemKey(
    private val key: (Int, ToyListResponseListItem) -> Any,
    private val items: List<ToyListResponseListItem>,
) : (Int) -> Any {
    /**
     * The caller's key function gets both position and item; index must lie within items.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
