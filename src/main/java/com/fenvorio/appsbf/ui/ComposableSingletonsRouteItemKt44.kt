package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.WebViewImChatPage

public object ComposableSingletonsRouteItemKt44 {
  /**
   * The back stack entry is dropped; the chat page receives no arguments.
   */
  @JvmField
  public val imChatPageContent: @Composable (NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    WebViewImChatPage()
    Unit
  }
}
