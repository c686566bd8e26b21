package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

/**
 * The RouteItem passed in is the only input given to TopBar.
 */
internal val RouteItemLambda61: @Composable (RouteItem) -> Unit =
        {TopBar(routeItem = it)}
