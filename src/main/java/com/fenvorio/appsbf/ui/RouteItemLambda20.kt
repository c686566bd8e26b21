package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.gists.GistsPage

object RouteItemLambda20 {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The back stack entry is unused; GistsPage receives no navigation arguments.
        GistsPage()
    }
}
