package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

/**
 * Empty body: this RouteItem lambda draws nothing and ignores its argument.
 */
internal val RouteItemLambda56: @Composable (RouteItem) -> Unit =
        {}
