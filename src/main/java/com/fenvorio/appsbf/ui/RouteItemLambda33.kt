package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.fenvorio.appsbf.ui.page.gists.PersonSettingNotice

object RouteItemLambda33 {
    /**
     * The notice page is composed with no arguments taken from the entry.
     */
    val INSTANCE: @Composable (NavBackStackEntry) -> Unit = {
        PersonSettingNotice()
    }
}
