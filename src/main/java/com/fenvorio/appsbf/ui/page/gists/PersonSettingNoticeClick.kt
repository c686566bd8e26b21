/*
 * Click handler that uses the client state to launch navigation to the notice setting route.
 */
package com.fenvorio.appsbf.ui.page.gists

import com.fenvorio.applib.ClientState

internal class PersonSettingNoticeClick(
    private val clientState: ClientState
) : () -> Unit {
    override fun invoke() {
        clientState.launchMain {
            routeToPersonSettingNotice()
        }
    }
}
