/*
 * Each call emits true on myToysPageIsShowFilterMenuSubject, as a no-argument callback.
 */
package com.fenvorio.appsbf.ui.page.toy

private object ShowFilterMenuAction : Function0<Unit> {

    override fun invoke() {
        myToysPageIsShowFilterMenuSubject.onNext(true)
    }

}
