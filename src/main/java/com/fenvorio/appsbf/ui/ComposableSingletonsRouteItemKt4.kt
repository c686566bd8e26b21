package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import com.fenvorio.appsbf.ui.page.WebViewExternalSiteSimpleTopBar

internal object ComposableSingletonsRouteItemKt4 {
  /**
   * The RouteItem is ignored; the bar is drawn the same for every route.
   */
  @JvmField
  val externalSiteSimpleTopBar: @Composable (RouteItem) -> Unit = {
    it: RouteItem,
    ->
    WebViewExternalSiteSimpleTopBar()
    Unit
  }
}
