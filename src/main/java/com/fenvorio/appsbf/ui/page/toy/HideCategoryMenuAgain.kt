/*
 * Does the same as HideCategoryMenu: it publishes false to the menu subject.
 */
package com.fenvorio.appsbf.ui.page.toy

internal object HideCategoryMenuAgain : () -> Unit {
    override fun invoke() {
        myToysPageIsShowCategoryMenuSubject.onNext(false)
    }
}
