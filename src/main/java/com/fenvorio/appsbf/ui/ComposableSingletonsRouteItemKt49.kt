package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.spread.SpreadPage

public object ComposableSingletonsRouteItemKt49 {
  /**
   * The back stack entry is ignored; SpreadPage is called with no arguments.
   */
  @JvmField
  public val spreadPageContent: @Composable (NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    SpreadPage()
    Unit
  }
}
