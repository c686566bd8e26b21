package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

object RouteItemLambda39 {
    /**
     * TopBar is given the RouteItem exactly as received, with nothing added.
     */
    val INSTANCE: @Composable (RouteItem) -> Unit = { i ->
        TopBar(i)
    }
}
