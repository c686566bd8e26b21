package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.fenvorio.appsbf.ui.page.gists.GistsCustomShortcutPage

object RouteItemLambda38 {
    /**
     * The shortcut page is shown with no data from the back stack entry.
     */
    val INSTANCE: @Composable (NavBackStackEntry) -> Unit = {
        GistsCustomShortcutPage()
    }
}
