/*
 * Emits an empty string on the delete-dialog tip subject each time it is invoked.
 */
package com.fenvorio.appsbf.ui.page.toy

object ClearDeleteDialogTip : () -> Unit {
    override fun invoke() {
        myToysPageDeleteDialogTipSubject.onNext("")
    }
}
