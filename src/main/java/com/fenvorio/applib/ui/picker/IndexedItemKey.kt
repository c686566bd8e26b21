/*
 * Turns a key function that takes an index and an item into an index-only one by reading items.
 */
package com.fenvorio.applib.ui.picker

private class IndexedItemKey(
    private val key: (Int, PickerFileStat) -> Any,
    private val items: List<PickerFileStat>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
