/*
 * Closes the category menu by publishing false to its subject.
 */
package com.fenvorio.appsbf.ui.page.toy

internal object HideCategoryMenu : () -> Unit {
    override fun invoke() {
        myToysPageIsShowCategoryMenuSubject.onNext(false)
    }
}
