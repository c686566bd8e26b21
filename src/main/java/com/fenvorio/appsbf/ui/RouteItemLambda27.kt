package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.fenvorio.appsbf.ui.page.gists.PersonSettingNewMobilePage

object RouteItemLambda27 {
    /**
     * The page gets no arguments; the back stack entry is unused here.
     */
    val INSTANCE: @Composable (NavBackStackEntry) -> Unit = {
        PersonSettingNewMobilePage()
    }
}
