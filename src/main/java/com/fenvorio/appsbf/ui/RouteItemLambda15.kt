package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import com.fenvorio.appsbf.ui.page.WebViewAiTopBar

object RouteItemLambda15 {
    @Composable
    operator fun invoke(it: RouteItem) {
        // The route item is unused; WebViewAiTopBar is called without arguments.
        WebViewAiTopBar()
    }
}
