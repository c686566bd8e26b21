package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.factory.FactoryRegisterNewPage

/**
 * The NavBackStackEntry is never read, and FactoryRegisterNewPage is called without parameters.
 */
internal val RouteItemLambda64: @Composable (NavBackStackEntry) -> Unit =
        {FactoryRegisterNewPage()}
