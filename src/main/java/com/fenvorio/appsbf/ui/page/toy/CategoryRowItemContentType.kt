/*
 * Returns null as the content type for each index, after reading items[index], which throws when
 * out of range.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.FactoryCategoryTypeSelectResponseDatum

private class CategoryRowItemContentType(
    private val items: List<FactoryCategoryTypeSelectResponseDatum>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val value = items[index]
        return null
    }
}
