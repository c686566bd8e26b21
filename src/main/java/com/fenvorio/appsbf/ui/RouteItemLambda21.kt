package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

object RouteItemLambda21 {
    /**
     * Emits no UI for this route, and the route item is ignored.
     */
    @Composable
    operator fun invoke(it: RouteItem) {
    }
}
