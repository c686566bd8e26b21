package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.gists.PersonSettingOldMobilePage

object RouteItemLambda25 {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The back stack entry is unused; PersonSettingOldMobilePage gets no navigation arguments.
        PersonSettingOldMobilePage()
    }
}
