package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.WebViewExternalSitePage

internal object ComposableSingletonsRouteItemKt5 {
  /**
   * The back stack entry is ignored, so no navigation arguments reach the page.
   */
  @JvmField
  val externalSitePageContent: @Composable (NavBackStackEntry) -> Unit = {
    it: NavBackStackEntry,
    ->
    WebViewExternalSitePage()
    Unit
  }
}
