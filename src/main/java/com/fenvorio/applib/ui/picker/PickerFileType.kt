/*
 * Media kinds the picker distinguishes, each with a lowercase tag and a display title.
 */
package com.fenvorio.applib.ui.picker

enum class PickerFileType(val tag: String, val title: String) {
    All("all", "全部"),
    Image("image", "图片"),
    Video("video", "视频"),
}
