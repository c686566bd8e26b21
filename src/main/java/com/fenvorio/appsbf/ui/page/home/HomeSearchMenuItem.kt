/*
 * Two search modes, each pairing a menu title with its placeholder text.
 */
package com.fenvorio.appsbf.ui.page.home

internal enum class HomeSearchMenuItem(val title: String, val placeholder: String) {
    Company("搜公司", "公司名称或电话"),
    Toy("搜产品", "产品名称和货号"),
}
