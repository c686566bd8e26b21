package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.WebViewAiPage

object RouteItemLambda14 {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The back stack entry is unused, so no navigation arguments reach WebViewAiPage.
        WebViewAiPage()
    }
}
