/*
 * Content-type lookup that reads the item at index but always returns null.
 */
package com.fenvorio.applib.ui.picker

private class ItemTypeLookup(private val items: List<PickerFileStat>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
