package com.fenvorio.applib.ui.camera

/**
 * What the camera may shoot: the tag is the page's camera type and the result's type, the title
 * names the mode on the shot page.
 */
enum class CameraShotType(val tag: String, val title: String) {
    All("all", "全部"),
    Image("image", "照片"),
    Video("video", "视频"),
}
