package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

object RouteItemLambda28 {
    /**
     * One shared lambda per object; draws TopBar for the RouteItem passed.
     */
    val INSTANCE: @Composable (RouteItem) -> Unit = { i ->
        TopBar(i)
    }
}
