package com.fenvorio.appsbf.ui.page.home

import com.fenvorio.appsbf.R

enum class HomeBusinessManagementBarItem(
    val title: String,
    val iconId: Int,
    val needFactory: Boolean = false,
    val webViewSimplePath: String? = null,
    val webViewNoticePath: String? = null,
    val path: String? = null,
) {
    /**
     * Positional arguments: the fifth fills webViewNoticePath, not path, so path stays null for
     * these three entries.
     */
    InquiryManagement(
        "询价管理",
        R.drawable.ic_home_bm_inquiry_management,
        false,
        null,
        "/inquiry/index"
    ),
    SupplementManagement(
        "补样管理",
        R.drawable.ic_home_bm_supplement_management,
        false,
        null,
        "/supplySample"
    ),
    ReceiptManagement(
        "领单管理",
        R.drawable.ic_home_bm_receipt_management,
        false,
        null,
        "/goods/picking-management"
    ),
    /**
     * These set only path by name; both web view paths stay null.
     */
    JiCai("买原料", R.drawable.ic_home_bm_jicai, path = "webview_jicai"),
    PeiJian("配件平台", R.drawable.ic_home_bm_peijian, path = "webview_peijian"),
    Spread("推广服务", R.drawable.ic_home_bm_spread, path = "spread")
}
