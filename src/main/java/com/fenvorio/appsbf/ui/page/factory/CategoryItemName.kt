/*
 * Supplies a single function object that maps an admin category item to its name as display text.
 */
package com.fenvorio.appsbf.ui.page.factory

import com.fenvorio.applib.api.AdminSundryGetCategoryItem

internal object CategoryItemName : (AdminSundryGetCategoryItem) -> CharSequence {
    override fun invoke(item: AdminSundryGetCategoryItem): CharSequence {
        return item.name
    }

}
