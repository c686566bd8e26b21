package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.login.LoginPage

object RouteItemLambda16 {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The back stack entry is unused; LoginPage receives no navigation arguments.
        LoginPage()
    }
}
