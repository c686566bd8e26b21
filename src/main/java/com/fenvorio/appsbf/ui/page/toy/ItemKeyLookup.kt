/*
 * Turns an (index, item) key function into an index-only lookup over items.
 */
package com.fenvorio.appsbf.ui.page.toy

private class ItemKeyLookup(
    val key: (Int, Any) -> Any,
    val items: List<Any>,
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }

}
