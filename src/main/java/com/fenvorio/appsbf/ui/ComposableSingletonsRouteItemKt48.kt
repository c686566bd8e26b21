package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

/**
 * The RouteItem parameter exists only so the lambda matches the bar type.
 */
public object ComposableSingletonsRouteItemKt48 {
  // Draws no top bar.
  @JvmField
  public val industryTopBar: @Composable (RouteItem) -> Unit =
      { it: RouteItem ->
    Unit
  }
}
