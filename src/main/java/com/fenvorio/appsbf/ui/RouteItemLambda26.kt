package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

object RouteItemLambda26 {
    @Composable
    operator fun invoke(it: RouteItem) {
        // The route item is passed straight through as TopBar's only input.
        TopBar(it)
    }
}
