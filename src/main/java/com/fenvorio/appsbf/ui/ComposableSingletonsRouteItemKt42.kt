package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.WebViewReportPage

public object ComposableSingletonsRouteItemKt42 {
  /**
   * The back stack entry is unused, so the report page gets no route arguments.
   */
  @JvmField
  public val reportPageContent: @Composable (NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    WebViewReportPage()
    Unit
  }
}
