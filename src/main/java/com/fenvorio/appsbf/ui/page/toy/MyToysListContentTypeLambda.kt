/*
 * Gives every list item the same null content type; items[index] is still read, so an out-of-range
 * index throws.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListResponseListItem

// LazyList(): 列表项
class MyToysListContentTypeLambda(private val items: List<ToyListResponseListItem>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
