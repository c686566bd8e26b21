package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.toy.MyToysPage

/**
 * The back stack entry is ignored, so MyToysPage receives no route arguments.
 */
internal val RouteItemLambda53: @Composable (NavBackStackEntry) -> Unit =
        {MyToysPage()}
