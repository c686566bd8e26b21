/*
 * Publishes the toy's id as the current toy when a check callback reports true.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListResponseListItem

private class CurrentToySelector(
    val info: ToyListResponseListItem,
) : Function1<Boolean, Unit> {

    override fun invoke(check: Boolean) {
        // A false call emits nothing.
        if (check) {
            myToysPageCurrentToyIdSubject.onNext(
                info.id,
            )
        }
    }

}
