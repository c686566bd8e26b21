/*
 * Turns an index into a lazy-list key by passing the index and items[index] to the supplied key
 * function.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.FactoryCategoryTypeSelectResponseDatum

private class CategoryItemKey(
    private val key: (Int, FactoryCategoryTypeSelectResponseDatum) -> Any,
    private val items: List<FactoryCategoryTypeSelectResponseDatum>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
