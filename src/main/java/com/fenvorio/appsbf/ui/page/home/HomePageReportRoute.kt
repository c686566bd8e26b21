/*
 * Navigates to RouteItem.Report, passing true, from a coroutine started with
 * clientState.launchMain.
 */
package com.fenvorio.appsbf.ui.page.home

import com.fenvorio.applib.ClientState
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.routeTo

internal class HomePageReportRoute(
    private val clientState: ClientState
) : () -> Unit {
    override fun invoke() {
        clientState.launchMain {
            routeTo(RouteItem.Report, true)
        }
    }
}
