/*
 * Gives every grid item the same null content type, but items[index] is still read first, so an
 * out-of-range index throws.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListResponseListItem

// LazyVerticalGrid(): 列表项
class MyToysGridContentTypeLambda(private val items: List<ToyListResponseListItem>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
