package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.fenvorio.appsbf.ui.page.gists.PersonSettingUsernamePage

object RouteItemLambda29 {
    /**
     * Back stack entry is ignored, so no route arguments reach this page.
     */
    val INSTANCE: @Composable (NavBackStackEntry) -> Unit = {
        PersonSettingUsernamePage()
    }
}
