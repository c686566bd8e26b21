/*
 * Defines four home tutorial entries, each pairing a display title and an icon drawable with a
 * relative path to its tutorial detail page, selected by a query id.
 */
package com.fenvorio.appsbf.ui.page.home

import com.fenvorio.appsbf.R

enum class HomeTutorialBarItem(val title: String, val iconId: Int, val webUrl: String) {
    MyToys("我的产品", R.drawable.ic_home_ti_mytoys, "/tutorial/detail?id=43"),
    PlatformReport("平台报告", R.drawable.ic_home_ti_platform_report, "/tutorial/detail?id=67"),
    SpotManagement("现货管理", R.drawable.ic_home_ti_spot, "/tutorial/detail?id=71"),
    InquiryManagement("询价管理", R.drawable.ic_home_ti_inquiry, "/tutorial/detail?id=59"),
}
