package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

/**
 * TopBar is called with exactly the RouteItem this lambda receives.
 */
internal val RouteItemLambda59: @Composable (RouteItem) -> Unit =
        {TopBar(routeItem = it)}
