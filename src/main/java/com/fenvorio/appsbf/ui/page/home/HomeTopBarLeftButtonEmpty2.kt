/*
 * Another no-op () -> Unit singleton; invoke returns Unit with no effect.
 */
package com.fenvorio.appsbf.ui.page.home

internal object HomeTopBarLeftButtonEmpty2 : Function0<Unit> {
    override fun invoke() {
    }
}
