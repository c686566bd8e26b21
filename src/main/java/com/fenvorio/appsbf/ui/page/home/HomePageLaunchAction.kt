package com.fenvorio.appsbf.ui.page.home

import com.fenvorio.applib.ClientState

/**
 * Acts as a plain () -> Unit callback; each call launches homePageBeianLink on the main scope.
 */
internal class HomePageLaunchAction(private val clientState: ClientState) : () -> Unit {
    override fun invoke() {
        clientState.launchMain { homePageBeianLink(this) }
    }
}
