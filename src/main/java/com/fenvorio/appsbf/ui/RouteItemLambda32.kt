package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

object RouteItemLambda32 {
    /**
     * Emits no UI at all; the given RouteItem is ignored entirely.
     */
    val INSTANCE: @Composable (RouteItem) -> Unit = {
    }
}
