/*
 * Adapts a RouteItem to a navigation destination's content lambda by passing each back stack entry
 * to the item's page.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * 描述：
 *      页面路由内容
 *
 **/
internal class NestedRoutePageContent(
    private val item: RouteItem
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(entity: NavBackStackEntry) {
        item.page(entity)
    }
}
