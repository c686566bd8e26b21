package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

/**
 * Holds one shared lambda; its RouteItem argument is never read.
 */
public object ComposableSingletonsRouteItemKt43 {
  // Draws no top bar.
  @JvmField
  public val reportTopBar: @Composable (RouteItem) -> Unit =
      { it: RouteItem ->
    Unit
  }
}
