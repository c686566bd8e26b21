package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import com.fenvorio.appsbf.ui.page.WebViewExternalSiteSimpleTopBar

object RouteItemLambda13 {
    @Composable
    operator fun invoke(it: RouteItem) {
        // The route item is unused; WebViewExternalSiteSimpleTopBar is called without arguments.
        WebViewExternalSiteSimpleTopBar()
    }
}
