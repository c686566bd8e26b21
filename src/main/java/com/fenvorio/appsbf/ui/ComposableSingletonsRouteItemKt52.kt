package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

/**
 * Passes the RouteItem on but no flag or colours, unlike the spread bar.
 */
public object ComposableSingletonsRouteItemKt52 {
  // Top bar with all other arguments left at their defaults.
  @JvmField
  public val scanTopBar: @Composable (RouteItem) -> Unit =
      { i: RouteItem ->
    TopBar(i)
    Unit
  }
}
