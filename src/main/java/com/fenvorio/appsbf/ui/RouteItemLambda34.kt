package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

object RouteItemLambda34 {
    /**
     * Uses the implicit parameter; the whole RouteItem is handed to TopBar.
     */
    val INSTANCE: @Composable (RouteItem) -> Unit = {
        TopBar(it)
    }
}
