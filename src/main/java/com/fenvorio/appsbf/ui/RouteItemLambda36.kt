package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.fenvorio.appsbf.ui.page.gists.DeregisteredPage

object RouteItemLambda36 {
    /**
     * The entry argument is unused; the deregistered page takes no parameters.
     */
    val INSTANCE: @Composable (NavBackStackEntry) -> Unit = {
        DeregisteredPage()
    }
}
