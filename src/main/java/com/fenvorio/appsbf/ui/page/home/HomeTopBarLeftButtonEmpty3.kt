/*
 * A single no-op callback object; invoke has an empty body.
 */
package com.fenvorio.appsbf.ui.page.home

internal object HomeTopBarLeftButtonEmpty3 : Function0<Unit> {
    override fun invoke() {
    }
}
