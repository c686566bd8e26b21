/*
 * Returns null for every index, though an out-of-range index still throws.
 */
package com.fenvorio.appsbf.ui.page.toy

private class ItemTypeLookup(val items: List<Any>) : Function1<Int, Unit?> {

    override fun invoke(index: Int) = items[index].let { null }

}
