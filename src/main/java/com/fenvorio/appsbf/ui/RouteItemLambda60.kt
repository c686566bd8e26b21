package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.factory.FactoryRegisterLogPage

/**
 * The entry argument is discarded, so FactoryRegisterLogPage gets nothing from navigation.
 */
internal val RouteItemLambda60: @Composable (NavBackStackEntry) -> Unit =
        {FactoryRegisterLogPage()}
