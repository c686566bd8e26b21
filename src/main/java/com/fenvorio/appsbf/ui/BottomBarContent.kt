/*
 * Shows the bottom bar as a composable object only while the external flag and the current route's
 * own flag are both true.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex

/**
 * 描述：
 *      底部条内容
 **/
internal class BottomBarContent(
    private val isShowBottomBar: State<Boolean>,
    private val routeItem: State<RouteItem>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading both State values here makes this recompose when either the flag or the route
        // changes.
        if (isShowBottomBar.value && routeItem.value.isShowBottomBar) {
            BottomBar(routeItem.value.path, Modifier.zIndex(100f))
        }
    }
}
