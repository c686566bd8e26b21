/*
 * Routes to the industry screen with the string as data, passing true to routeTo.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.ClientState

class RouteIndustryAction(private val e: String) : suspend (ClientState) -> Unit {
    override suspend operator fun invoke(it: ClientState) {
        val event = "industry?data=$e"
        it.routeTo(event, true)
    }
}
