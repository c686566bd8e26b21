package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

/**
 * Empty body: nothing is drawn for the RouteItem passed in.
 */
internal val RouteItemLambda6: @Composable (RouteItem) -> Unit =
        {}
