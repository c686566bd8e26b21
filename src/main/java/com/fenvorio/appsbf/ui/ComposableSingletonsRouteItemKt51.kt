package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.scan.ScanPage

public object ComposableSingletonsRouteItemKt51 {
  /**
   * The entry is unused; ScanPage gets nothing from the navigation route.
   */
  @JvmField
  public val scanPageContent: @Composable (NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    ScanPage()
    Unit
  }
}
