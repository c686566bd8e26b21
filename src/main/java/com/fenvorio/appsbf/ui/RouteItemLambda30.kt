package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

object RouteItemLambda30 {
    /**
     * Empty body: nothing is drawn and the RouteItem argument goes unused.
     */
    val INSTANCE: @Composable (RouteItem) -> Unit = {
    }
}
