/*
 * Publishes a toy's id as the current one when its row becomes selected; deselecting publishes
 * nothing.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysPageBoxSelect(
    private val info: ToyListResponseListItem,
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        if (selected) {
            myToysPageCurrentToyIdSubject.onNext(info.id)
        }
    }
}
