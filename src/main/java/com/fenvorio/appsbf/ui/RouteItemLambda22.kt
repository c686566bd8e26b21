package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.gists.PersonSettingPage

object RouteItemLambda22 {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The back stack entry is unused; PersonSettingPage receives no navigation arguments.
        PersonSettingPage()
    }
}
