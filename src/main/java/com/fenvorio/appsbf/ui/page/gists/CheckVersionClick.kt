/*
 * Click handler that passes a new CheckVersionAction to the client state's launchIO on every
 * click.
 */
package com.fenvorio.appsbf.ui.page.gists

import com.fenvorio.applib.ClientState

internal class CheckVersionClick(
    private val clientState: ClientState
) : () -> Unit {

    override fun invoke() {
        this.clientState.launchIO(
            action = CheckVersionAction()
        )
    }

}
