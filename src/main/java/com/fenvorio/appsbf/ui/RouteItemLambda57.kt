package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

/**
 * Forwards the RouteItem argument to TopBar under the routeItem name.
 */
internal val RouteItemLambda57: @Composable (RouteItem) -> Unit =
        {TopBar(routeItem = it)}
