package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable

/**
 * One shared lambda; the RouteItem is accepted only to fit the type.
 */
public object ComposableSingletonsRouteItemKt46 {
  // Draws no top bar.
  @JvmField
  public val imChatTopBar: @Composable (RouteItem) -> Unit =
      { it: RouteItem ->
    Unit
  }
}
