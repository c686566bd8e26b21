/*
 * A single shared callback that pushes true into myToysPageIsMoreSubject.
 */
package com.fenvorio.appsbf.ui.page.toy

internal object MyToysPageSetMore : () -> Unit {
    override fun invoke() {
        myToysPageIsMoreSubject.onNext(true)
    }
}
