package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.factory.BindFactoryMorePage

/**
 * Ignores the back stack entry, and BindFactoryMorePage takes no parameters here.
 */
internal val RouteItemLambda58: @Composable (NavBackStackEntry) -> Unit =
        {BindFactoryMorePage()}
