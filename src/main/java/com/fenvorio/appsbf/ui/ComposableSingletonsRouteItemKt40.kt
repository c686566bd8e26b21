package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.home.HomePage

public object ComposableSingletonsRouteItemKt40 {
  /**
   * One shared lambda; the back stack entry is never read by it.
   */
  @JvmField
  public val homePageContent: @Composable (NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    HomePage()
    Unit
  }
}
