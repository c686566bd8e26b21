/*
 * Gives each list index a content type of null.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysPageItemType(
    private val items: List<ToyListResponseListItem>,
) : (Int) -> Any? {
    // All items share one content type.
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index.
        items[index]
        return null
    }
}
