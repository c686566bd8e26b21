/*
 * Wraps a close callback, so that invoking this just forwards to it.
 */
package com.fenvorio.appsbf.ui.page.factory

internal class InvokeOnClose(private val onClose: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClose()
    }
}
