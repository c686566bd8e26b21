/*
 * Wraps a caller's (index, item) key function as the list's index-only key callback; the keys it
 * returns must be unique.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListResponseListItem

// LazyList(): 列表项 key
class MyToysListKeyLambda(
    private val key: (index: Int, item: ToyListResponseListItem) -> Any,
    private val items: List<ToyListResponseListItem>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
