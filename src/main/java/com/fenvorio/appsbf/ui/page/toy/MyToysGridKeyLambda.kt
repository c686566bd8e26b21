/*
 * Adapts a caller's (index, item) key function to the grid's index-only key callback; the keys it
 * returns must be unique across items.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListResponseListItem

// LazyVerticalGrid(): 列表项 key
class MyToysGridKeyLambda(
    private val key: (index: Int, item: ToyListResponseListItem) -> Any,
    private val items: List<ToyListResponseListItem>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
