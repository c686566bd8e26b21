/*
 * A no-op callback: invoking it does nothing and returns Unit.
 */
package com.fenvorio.appsbf.ui.page.factory

internal object FactoryCategoryEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
