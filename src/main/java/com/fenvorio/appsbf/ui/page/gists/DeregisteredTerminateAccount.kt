/*
 * Suspending action that terminates the account through the client state, then calls onCancel only
 * if that call returns non-null.
 */
package com.fenvorio.appsbf.ui.page.gists

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminUserTerminateAccount

class DeregisteredTerminateAccount(private val onCancel: () -> Unit) : suspend (ClientState) -> Unit {
    override suspend fun invoke(stateRO: ClientState): Unit {
        if (stateRO.adminUserTerminateAccount() != null) onCancel()
    }
}
