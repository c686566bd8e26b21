/*
 * Singleton Boolean callback that accepts a value and performs no action.
 */
package com.fenvorio.appsbf.ui.page.toy

internal object NoOpBoolean3 : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
