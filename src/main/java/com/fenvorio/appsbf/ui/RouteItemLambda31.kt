package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.fenvorio.appsbf.ui.page.gists.PersonSettingEmailPage

object RouteItemLambda31 {
    /**
     * Nothing from the back stack entry is forwarded to the email page.
     */
    val INSTANCE: @Composable (NavBackStackEntry) -> Unit = {
        PersonSettingEmailPage()
    }
}
