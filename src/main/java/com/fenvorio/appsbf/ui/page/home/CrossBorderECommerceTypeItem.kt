/*
 * Cross-border e-commerce platforms offered as home-page buttons, each with a numeric type and
 * display text.
 */
package com.fenvorio.appsbf.ui.page.home

/** 首页-跨境电商-类型 */
enum class CrossBorderECommerceTypeItem(val type: Int) : HomeTypeButtonItem {
    Amazon(type = 1) {
        override val text: String
            get() = "亚马逊"
    },

    /**
     * Type codes differ from declaration order: TikTok has ordinal 1 but type 0.
     */
    TikTok(type = 0) {
        override val text: String
            get() = "TikTok"
    };
}
