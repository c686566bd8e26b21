/*
 * Passes a back-navigation request straight to the client state's routeBack.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.ClientState

/**
 * 路由后退动作
 */
internal class RouteBackAction() : suspend (ClientState) -> Unit {
    override suspend fun invoke(clientState: ClientState) {
        clientState.routeBack()
    }
}
