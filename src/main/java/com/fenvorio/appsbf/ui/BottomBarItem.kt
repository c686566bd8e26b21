/*
 * Defines the bottom bar entries, each pairing a route with active and inactive drawable ids and a
 * title.
 */
package com.fenvorio.appsbf.ui

import com.fenvorio.appsbf.R

/**
 * No entry overrides the two pixel flags, so all entries keep their default false.
 */
enum class BottomBarItem(
    val route: RouteItem,
    val activeIconId: Int,
    val inactiveIconId: Int,
    val title: String,
    val isPixelActivie: Boolean = false,
    val isPixelInactive: Boolean = false
) {
    /**
     * Declaration order sets each entry's ordinal and the order values() returns.
     */
    Home(
        route = RouteItem.Home,
        activeIconId = R.drawable.ic_bi_home,
        inactiveIconId = R.drawable.ic_bi_home_i,
        title = "首页"
    ),
    Report(
        route = RouteItem.Report,
        activeIconId = R.drawable.ic_bi_report,
        inactiveIconId = R.drawable.ic_bi_report_i,
        title = "报告"
    ),
    /**
     * The entry name Chats differs from its route, RouteItem.Chat.
     */
    Chats(
        route = RouteItem.Chat,
        activeIconId = R.drawable.ic_chat,
        inactiveIconId = R.drawable.ic_chat_i,
        title = "聊天"
    ),
    Industry(
        route = RouteItem.Industry,
        activeIconId = R.drawable.ic_bi_industry,
        inactiveIconId = R.drawable.ic_bi_industry_i,
        title = "行情"
    ),
    Gists(
        route = RouteItem.Gists,
        activeIconId = R.drawable.ic_bi_all,
        inactiveIconId = R.drawable.ic_bi_all_i,
        title = "工作台",
    ),
}
