/*
 * Content-type callback for the toy list, looked up by position in items.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListResponseListItem

/**
 * 条目不区分内容类型，始终返回 null
 */
internal class MyToysPageItemContentType(
    private val items: List<ToyListResponseListItem>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = when {
        else -> {
            // The lookup still throws for an out-of-range index even though its value is
            // discarded.
            items[index]
            null
        }
    }
}
