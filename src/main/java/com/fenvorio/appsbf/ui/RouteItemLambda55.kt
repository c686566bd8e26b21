package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.factory.BindFactoryPage

/**
 * The entry is unused, so BindFactoryPage gets no navigation arguments or state.
 */
internal val RouteItemLambda55: @Composable (NavBackStackEntry) -> Unit =
        {BindFactoryPage()}
