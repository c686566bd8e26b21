package com.fenvorio.appsbf.ui.page.home

import com.fenvorio.applib.ClientState

/**
 * Acts as a plain () -> Unit callback; each call passes a fresh HomePageLaunchBlock to launchMain.
 */
private class HomePageLaunchAction(private val clientState: ClientState) : () -> Unit {
    override fun invoke() {
        clientState.launchMain(HomePageLaunchBlock())
    }
}
