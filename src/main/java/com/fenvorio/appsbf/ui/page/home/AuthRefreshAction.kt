/*
 * Suspending action that re-signs admin authentication for the given client state and publishes
 * the result as switched and reloaded client info.
 */
package com.fenvorio.appsbf.ui.page.home

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminSignAuth
import com.fenvorio.applib.clientInfoSubject

/**
 * 刷新认证信息
 */
internal class AuthRefreshAction : suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        val info = state.adminSignAuth()
        // A null result publishes nothing.
        info?.let {
            clientInfoSubject.onNext(it.copy(isSwitched = true, isReloaded = true))
        }
    }
}
