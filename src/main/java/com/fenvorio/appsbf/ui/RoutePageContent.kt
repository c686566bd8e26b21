/*
 * Wraps a RouteItem as a composable destination lambda whose body simply renders the item's page
 * for the given entry.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * 描述：
 *      页面路由内容
 *
 **/
internal class RoutePageContent(
    private val item: RouteItem
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(entity: NavBackStackEntry) {
        item.page(entity)
    }
}
