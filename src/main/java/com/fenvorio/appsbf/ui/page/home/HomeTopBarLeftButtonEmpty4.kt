/*
 * A no-op () -> Unit singleton; calling invoke changes no state.
 */
package com.fenvorio.appsbf.ui.page.home

internal object HomeTopBarLeftButtonEmpty4 : Function0<Unit> {
    override fun invoke() {
    }
}
