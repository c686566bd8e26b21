package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

public object ComposableSingletonsRouteItemKt50 {
  /**
   * Unlike most bars here, this one passes the RouteItem on, with both colour arguments white.
   */
  @JvmField
  public val spreadTopBar: @Composable (RouteItem) -> Unit =
      { i: RouteItem ->
    TopBar(i, true, Color.White, Color.White)
    Unit
  }
}
