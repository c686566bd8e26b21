/*
 * Runs a version check for the given client state, using VersionUpdater's checkVersion extension,
 * and reports the outcome through a VersionCheckCallback bound to that same state.
 */
package com.fenvorio.appsbf.ui.page.gists

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.VersionUpdater

internal class CheckVersionAction : suspend (ClientState) -> Unit {

    override suspend fun invoke(state: ClientState) {
        with(VersionUpdater) {
            state.checkVersion(
                VersionCheckCallback(
                    clientState = state
                )
            )
        }
    }

}
