package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

object RouteItemLambda37 {
    /**
     * Forwards the received RouteItem unchanged to TopBar for its header.
     */
    val INSTANCE: @Composable (RouteItem) -> Unit = { i ->
        TopBar(i)
    }
}
