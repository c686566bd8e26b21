package com.fenvorio.appsbf.ui

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.isShowUnbindFactoryDialogSubject
import com.fenvorio.appsbf.ui.widget.LimitedFactoryDialogState
import com.fenvorio.appsbf.ui.widget.limitedFactoryDialogVisibilitySubject

/**
 * Linear scan over all RouteItem values; returns the first matching path, or null.
 */
fun findRoute(path: String): RouteItem? {
    RouteItem.values().forEach { item ->
        if (item.path == path) {
            return item
        }
    }
    return null
}

fun ClientState.routeTo(route: RouteItem, isClear: Boolean = false) {
    this.routeTo(route.path, isClear)
}

suspend fun ClientState.routeSuspend(route: RouteItem, isClear: Boolean = false) {
    this.routeSuspend(route.path, isClear)
}

fun ClientState.needFactoryTo(
    route: String,
    isClear: Boolean = false
) {
    this.launchMain {
        // Both 0 and null count as no bound factory and show the unbind dialog instead.
        if (clientInfoSubject.value?.factoryId != 0 && clientInfoSubject.value?.factoryId != null) {
            this.routeTo(route, isClear)
        } else {
            isShowUnbindFactoryDialogSubject.onNext(true)
        }
    }

}

fun ClientState.needFactoryToEx(
    route: String,
    isClear: Boolean = false
) {
    this.launchMain {
        val isBindFactory = clientInfoSubject.value?.factoryId != 0
                && clientInfoSubject.value?.factoryId != null
        // Parses as (isLimitFactory ?: 0) > 0, since elvis binds tighter than comparison; null
        // means not limited.
        val isLimitFactory = clientInfoSubject.value?.isLimitFactory ?: 0 > 0
        if (isBindFactory) {
            if (isLimitFactory) {
                limitedFactoryDialogVisibilitySubject.onNext(LimitedFactoryDialogState.TipCurrentLimit)
            } else {
                this.routeTo(route, isClear)
            }
        } else {
            isShowUnbindFactoryDialogSubject.onNext(true)
        }
    }
}
