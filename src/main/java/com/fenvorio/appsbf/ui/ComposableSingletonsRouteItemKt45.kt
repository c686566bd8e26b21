package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.WebViewCommonSimplePage

public object ComposableSingletonsRouteItemKt45 {
  /**
   * Ignores the back stack entry, so this page cannot read any navigation arguments.
   */
  @JvmField
  public val commonSimplePageContent: @Composable (NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    WebViewCommonSimplePage()
    Unit
  }
}
