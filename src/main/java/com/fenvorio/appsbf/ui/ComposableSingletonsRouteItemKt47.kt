package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.WebViewIndustryPage

public object ComposableSingletonsRouteItemKt47 {
  @JvmField
  public val industryPageContent: @Composable (NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    WebViewIndustryPage()
    Unit
  }
}
