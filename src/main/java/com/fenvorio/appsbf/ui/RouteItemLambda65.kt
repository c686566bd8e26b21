package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

/**
 * Delegates straight to TopBar, passing the incoming RouteItem through.
 */
internal val RouteItemLambda65: @Composable (RouteItem) -> Unit =
        {TopBar(routeItem = it)}
