/*
 * Pushes the item's toy id to myToysPageCurrentToyIdSubject when asked to hide; a false argument
 * does nothing.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysGridHideLambda(private val info: ToyListResponseListItem) :
    (Boolean) -> Unit {
    override fun invoke(hide: Boolean) {
        if (hide) {
            myToysPageCurrentToyIdSubject.onNext(info.id)
        }
    }
}
