/*
 * Routes to the report screen with the string as data, also passing true.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.ClientState

class RouteReportAction(private val e: String) : suspend (ClientState) -> Unit {
    override suspend operator fun invoke(it: ClientState) {
        val event = "report?data=$e"
        it.routeTo(event, true)
    }
}
