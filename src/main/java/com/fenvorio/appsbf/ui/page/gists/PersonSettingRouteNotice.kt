/*
 * Suspending helper that navigates the client state to the notice setting route.
 */
package com.fenvorio.appsbf.ui.page.gists

import com.fenvorio.applib.ClientState
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.routeTo

internal suspend fun ClientState.routeToPersonSettingNotice() {
    routeTo(RouteItem.PersonSettingNotice)
}
