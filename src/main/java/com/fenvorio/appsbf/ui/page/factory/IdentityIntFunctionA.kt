/*
 * Identity mapping on Int that returns its argument unchanged, so 5 gives 5.
 */
package com.fenvorio.appsbf.ui.page.factory

internal object IdentityIntFunctionA : (Int) -> Int {
    override fun invoke(it: Int): Int = it
}
