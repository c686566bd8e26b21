/*
 * Singleton Boolean callback that ignores its argument and does nothing.
 */
package com.fenvorio.appsbf.ui.page.toy

internal object NoOpBoolean1 : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
