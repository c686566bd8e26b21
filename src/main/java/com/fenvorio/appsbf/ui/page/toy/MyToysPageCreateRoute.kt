/*
 * Opens the create page in a webview, without any draftid parameter.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.ClientState

internal suspend fun ClientState.routeToCreate() {
    routeTo("webview?path=/product/create/1")
}
