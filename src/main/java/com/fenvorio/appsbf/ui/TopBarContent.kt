/*
 * Renders the current route's top bar by handing the route item itself to its own topBar lambda.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * 描述：
 *      顶部条内容
 **/
internal class TopBarContent(
    private val routeItem: State<RouteItem>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        routeItem.value.topBar(routeItem.value)
    }
}
