package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.factory.FactoryRegisterDetailPage

/**
 * FactoryRegisterDetailPage gets no arguments from the entry, which goes unused.
 */
internal val RouteItemLambda62: @Composable (NavBackStackEntry) -> Unit =
        {FactoryRegisterDetailPage()}
