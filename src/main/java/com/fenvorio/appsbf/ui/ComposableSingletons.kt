/*
 * Holds composable lambdas that capture nothing, each wrapped once by composableLambdaInstance
 * under a fixed integer key, so composition receives the same instance every time. The lambdas are
 * grouped into nested objects, and callers read a field and invoke it. Two-argument fields take
 * only a Composer and an Int. Three-argument fields also take a RouteItem or a NavBackStackEntry
 * first.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavBackStackEntry
import com.fenvorio.appsbf.ui.page.WebViewExternalSiteSimpleTopBar
import com.fenvorio.appsbf.ui.page.WebViewPeiJianPage

// Composable lambdas without captures, created once per file with fixed group keys.
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsUi {
  internal object BootstrapKt {
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-868319718, false, @Composable { Bootstrap() })
            as Function2<Composer, Int, Unit>
  }

  internal object RouteItemKt {
    /**
     * The RouteItem argument is ignored, so every route that uses this lambda gets the same
     * WebViewExternalSiteSimpleTopBar.
     */
    internal val lambda_18: Function3<RouteItem, Composer, Int, Unit> =
        composableLambdaInstance(694964808, false, @Composable { _: RouteItem ->
            WebViewExternalSiteSimpleTopBar()
         }) as Function3<RouteItem, Composer, Int, Unit>

    /**
     * The back stack entry is discarded, so no navigation arguments reach WebViewPeiJianPage.
     */
    internal val lambda_19: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-1880736010, false, @Composable { _: NavBackStackEntry ->
            WebViewPeiJianPage()
         }) as Function3<NavBackStackEntry, Composer, Int, Unit>
  }

  internal object BottomBarKt {
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1757695060, false, @Composable {
            // Stacks four variants of the Chats button vertically: selected with no badge, then
            // unselected with badge counts 5, 99 and 100. Every onClick is empty, so tapping does
            // nothing.
            Column {
                BottomBarButton(
                    buttonItem = BottomBarItem.Chats,
                    selected = true,
                    currentPath = RouteItem.Home.path,
                    onClick = { })
                BottomBarButton(
                    buttonItem = BottomBarItem.Chats,
                    currentPath = RouteItem.Home.path,
                    badgeCount = 5,
                    onClick = { })
                BottomBarButton(
                    buttonItem = BottomBarItem.Chats,
                    currentPath = RouteItem.Home.path,
                    badgeCount = 99,
                    onClick = { })
                BottomBarButton(
                    buttonItem = BottomBarItem.Chats,
                    currentPath = RouteItem.Home.path,
                    badgeCount = 100,
                    onClick = { })
            }
        }) as Function2<Composer, Int, Unit>

    /**
     * Renders the whole BottomBar with the Home path as the current path.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        885893670, false, @Composable { BottomBar(currentPath = RouteItem.Home.path) })
        as Function2<Composer, Int, Unit>
  }

  internal object MainBoxKt {
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-502725166, false, @Composable { MainBox() })
            as Function2<Composer, Int, Unit>
  }
}
