package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

object RouteItemLambda35 {
    /**
     * The object holds this lambda once, so every caller reuses the same value.
     */
    val INSTANCE: @Composable (RouteItem) -> Unit = { i ->
        TopBar(i)
    }
}
