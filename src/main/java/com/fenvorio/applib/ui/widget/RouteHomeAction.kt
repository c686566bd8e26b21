/*
 * Suspending action that routes the client to the home screen.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.ClientState

class RouteHomeAction : suspend (ClientState) -> Unit {
    override suspend operator fun invoke(it: ClientState) {
        it.routeTo("home")
    }
}
