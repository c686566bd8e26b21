/*
 * A single shared no-op () -> Unit; calling it does nothing.
 */
package com.fenvorio.appsbf.ui.page.home

internal object HomeTopBarLeftButtonEmpty1 : Function0<Unit> {
    override fun invoke() {
    }
}
