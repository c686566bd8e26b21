package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

/**
 * Renders TopBar for whichever RouteItem the caller supplies here.
 */
internal val RouteItemLambda63: @Composable (RouteItem) -> Unit =
        {TopBar(routeItem = it)}
