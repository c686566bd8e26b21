/*
 * Two statistics type options, each giving a fixed label through HomeTypeButtonItem's text
 * property.
 */
package com.fenvorio.appsbf.ui.page.home

enum class HomeStatisticsTypeItem : HomeTypeButtonItem {
    VisitCompany {
        override val text: String
            get() = "访问公司"
    },
    VisitCount {
        override val text: String
            get() = "访问数量"
    }
    ;
}
