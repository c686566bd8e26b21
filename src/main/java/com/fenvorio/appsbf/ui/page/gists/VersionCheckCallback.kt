/*
 * Reports a version check result by showing a tip when no update exists.
 */
package com.fenvorio.appsbf.ui.page.gists

import com.fenvorio.applib.ClientState

internal class VersionCheckCallback(
    private val clientState: ClientState
) : (Boolean) -> Unit {

    override fun invoke(hasUpdate: Boolean) {
        // An available update produces no tip here.
        if(hasUpdate) return
        this.clientState.tip("当前已是最新版本")
    }

}
