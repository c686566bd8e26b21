/*
 * Defines the entries of the home business-management bar, each pairing a title and drawable with
 * optional icon styling and one destination. An entry sets at most one of these: a web view path,
 * a notice path, a route string in path, or a GistsItem. needFactory and needVip are per-entry
 * flags, each set on only one entry.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.page.gists.GistsItem

/**
 * The icon defaults are multiplied by U.ratio; if U.ratio were 1.5, iconSize would be 45.dp and
 * the bottom padding 7.5.dp.
 */
enum class HomeBusinessManagementBarItem(
    val title: String,
    val iconId: Int,
    val needFactory: Boolean = false,
    val webViewSimplePath: String? = null,
    val webViewNoticePath: String? = null,
    val path: String? = null,
    val needVip: Boolean = false,
    // An item with a gistsItem runs that function's action (and its gates) on click.
    val gistsItem: GistsItem? = null,
    // A vector drawn behind the icon column.
    val bgImageRid: Int? = null,
    val iconPadding: PaddingValues = PaddingValues(bottom = (5 * U.ratio).dp),
    val iconSize: Dp = (30 * U.ratio).dp,
    val color: Color = Color(0xFF333333),
) {
    /**
     * This is the only entry that sets webViewSimplePath or bgImageRid.
     */
    BoothSeats(
        "展厅选位",
        R.drawable.showroom_select_booth_home_icon,
        needFactory = true,
        webViewSimplePath = "/temporary-number",
        bgImageRid = R.drawable.showroom_select_booth_home_icon_bg,
    ),
    AIImage("霄鸟AI", R.drawable.ic_home_bm_ai_image, needVip = true, gistsItem = GistsItem.AIImage),
    IP("IP授权中心", R.drawable.ic_home_bm_ip, gistsItem = GistsItem.IPResource),
    Pass("出入证", R.drawable.ic_home_bm_pass, gistsItem = GistsItem.Pass),
    /**
     * Here and in the next two entries the arguments are positional, so the string fills
     * webViewNoticePath, not webViewSimplePath or path.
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
    JiCai("买原料", R.drawable.ic_home_bm_jicai, path = "webview_jicai"),
    PeiJian("配件平台", R.drawable.ic_home_bm_peijian, path = "webview_peijian"),
    Spread("推广服务", R.drawable.ic_home_bm_spread, path = "spread")
}
