/*
 * Album filters with display titles; All has no pattern, each other filter has a %-wrapped name.
 */
package com.fenvorio.applib.ui.picker

enum class PickerFilter(val title: String, val pattern: String? = null) {
    All("全部"),
    WeiXin("微信", "%WeiXin%"),
    Camera("相册", "%Camera%"),
    ScreenShot("截屏", "%Screenshot%"),
}
