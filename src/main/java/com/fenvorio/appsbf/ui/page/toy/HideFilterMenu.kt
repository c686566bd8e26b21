/*
 * Emits false to myToysPageIsShowFilterMenuSubject each time it is invoked.
 */
package com.fenvorio.appsbf.ui.page.toy

object HideFilterMenu : () -> Unit {
    override fun invoke() {
        myToysPageIsShowFilterMenuSubject.onNext(false)
    }

}
