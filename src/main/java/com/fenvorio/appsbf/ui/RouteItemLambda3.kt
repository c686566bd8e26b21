package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.fenvorio.appsbf.ui.page.WebViewExternalSiteSimplePage

object RouteItemLambda3 {
    /**
     * Renders the page without reading anything from the navigation back stack entry.
     */
    val INSTANCE: @Composable (NavBackStackEntry) -> Unit = {
        WebViewExternalSiteSimplePage()
    }
}
