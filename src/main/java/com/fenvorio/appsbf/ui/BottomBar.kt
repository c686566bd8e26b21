/*
 * Draws the app's bottom tab bar in Compose: one BottomBarButton per BottomBarItem value, in
 * declaration order, each taking an equal share of the row width. BottomBar collects the chat
 * unread count from ImKit.onChatUnreadNumber as state, starting at 0, and gives it only to the
 * Chats tab as a badge. A button is selected when its route path equals the current path as a
 * whole string, and that choice sets its icon, the icon's loading method and the title colour.
 * Tapping an unselected tab routes to that tab's path with its query dropped.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.ImKit
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.U

/**
 * 底部导航条：BottomBarItem 的各个标签，当前路由的标签为选中，聊天标签带未读角标
 */
@Composable
fun BottomBar(currentPath: String, modifier: Modifier = Modifier) {
    val clientState = LocalClientState.current
    // Each emission from the subject recomposes the bar with the new count, and 0 is shown until
    // the first emission arrives.
    val chatUnreadNumber by ImKit.onChatUnreadNumber.subscribeAsState(0)
    // The background comes before the inset padding, so the white also fills the navigation bar
    // area, and the 50dp height (times U.ratio) applies inside that padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding()
            .height((50f * U.ratio).dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // values() keeps declaration order, so reordering the enum reorders the tabs.
        BottomBarItem.values().forEach { item ->
            BottomBarButton(
                buttonItem = item,
                currentPath = currentPath,
                badgeCount = if (item == BottomBarItem.Chats) chatUnreadNumber else 0,
                modifier = Modifier.weight(1f),
                onClick = {
                    // Tabs are top level: the back stack is cleared, so back on a tab asks to exit.
                    // The route is entered without its optional arguments.
                    clientState.routeTo(item.route.path.substringBefore('?'), true)
                },
            )
        }
    }
}

/**
 * 底部导航按钮：图标、标题与角标（超过 99 显示 99+）
 */
@Composable
fun BottomBarButton(
    buttonItem: BottomBarItem,
    currentPath: String,
    modifier: Modifier = Modifier,
    selected: Boolean = buttonItem.route.path == currentPath,
    badgeCount: Int = 0,
    onClick: () -> Unit,
) {
    // The column fills the bar height, so the whole cell takes taps and not just the icon.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clickable {
                // Tapping the tab already shown does nothing.
                if (!selected) onClick()
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(contentAlignment = Alignment.Center) {
            val iconId = if (selected) buttonItem.activeIconId else buttonItem.inactiveIconId
            // ImageBitmap.imageResource decodes raster images only, while painterResource also
            // loads vector drawables; the item's flag for the current state picks the loader that
            // matches its icon.
            val isPixel = if (selected) buttonItem.isPixelActivie else buttonItem.isPixelInactive
            val iconModifier = Modifier.size((24f * U.ratio).dp)
            if (isPixel) {
                Image(
                    bitmap = ImageBitmap.imageResource(iconId),
                    contentDescription = buttonItem.title,
                    modifier = iconModifier
                )
            } else {
                Image(
                    painter = painterResource(iconId),
                    contentDescription = buttonItem.title,
                    modifier = iconModifier
                )
            }
            // The badge is drawn only for a positive count: 5 shows 5, 99 shows 99, and 100 shows
            // 99+. The offset pushes it past the icon's upper right corner.
            if (badgeCount > 0) {
                Text(
                    text = if (badgeCount > 99) "99+" else "$badgeCount",
                    color = Color.White,
                    fontSize = (9f * U.ratio).sp,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = (10f * U.ratio).dp, y = (-4f * U.ratio).dp)
                        .background(Color(0xFFFF4D4F), RoundedCornerShape((8f * U.ratio).dp))
                        .padding(horizontal = (4f * U.ratio).dp)
                )
            }
        }
        // The title turns blue when selected and grey otherwise, and its size is scaled by U.ratio
        // like the icon.
        Text(
            text = buttonItem.title,
            color = if (selected) Color(0xFF04A3FC) else Color(0xFF999999),
            fontSize = (10f * U.ratio).sp,
        )
    }
}
