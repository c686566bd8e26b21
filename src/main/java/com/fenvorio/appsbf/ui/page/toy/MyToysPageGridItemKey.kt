/*
 * Turns a key function of index and toy into the grid's index-only key callback by fetching the
 * toy at that index.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysPageGridItemKey(
    private val key: (index: Int, item: ToyListResponseListItem) -> Any,
    private val items: List<ToyListResponseListItem>
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
