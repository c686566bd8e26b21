package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import com.fenvorio.appsbf.ui.page.home.HomeTopBar

public object ComposableSingletonsRouteItemKt41 {
  /**
   * The RouteItem is unused; HomeTopBar takes no arguments from the route.
   */
  @JvmField
  public val homeTopBar: @Composable (RouteItem) -> Unit =
      { it: RouteItem ->
    HomeTopBar()
    Unit
  }
}
