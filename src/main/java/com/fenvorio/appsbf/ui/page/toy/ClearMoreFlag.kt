/*
 * Publishes false to the more subject, which clears its flag.
 */
package com.fenvorio.appsbf.ui.page.toy

internal object ClearMoreFlag : () -> Unit {
    override fun invoke() {
        myToysPageIsMoreSubject.onNext(false)
    }
}
