package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.login.LoginFirstPage

object RouteItemLambda18 {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The back stack entry is unused; LoginFirstPage receives no navigation arguments.
        LoginFirstPage()
    }
}
