/*
 * Each call emits true on myToysPageIsShowCategoryMenuSubject, as a no-argument callback.
 */
package com.fenvorio.appsbf.ui.page.toy

private object ShowCategoryMenuAction : Function0<Unit> {

    override fun invoke() {
        myToysPageIsShowCategoryMenuSubject.onNext(true)
    }

}
