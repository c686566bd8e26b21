package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

/**
 * Hands the received RouteItem straight to TopBar, unchanged, as routeItem.
 */
internal val RouteItemLambda54: @Composable (RouteItem) -> Unit =
        {TopBar(routeItem = it)}
