/*
 * Pushes an empty string to myToysPageDeleteOneDialogTipSubject whenever invoked.
 */
package com.fenvorio.appsbf.ui.page.toy

object ClearDeleteTip : () -> Unit {
    override fun invoke() {
        myToysPageDeleteOneDialogTipSubject.onNext("")
    }
}
