/*
 * Suspending wrapper that hands back navigation straight to the client state.
 */
package com.fenvorio.appsbf.ui

import com.fenvorio.applib.ClientState

/**
 * 返回上一页
 */
internal suspend fun ClientState.routeBackAction() {
    routeBack()
}
