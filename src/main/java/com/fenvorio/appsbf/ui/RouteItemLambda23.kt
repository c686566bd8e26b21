package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.DebugSettingPage

object RouteItemLambda23 {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The back stack entry is unused; DebugSettingPage receives no navigation arguments.
        DebugSettingPage()
    }
}
