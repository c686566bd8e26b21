package com.fenvorio.appsbf.ui.widget

/**
 * image is nullable, so an item may carry no picture.
 */
data class LieRectItem(
    val title: String,  //底部坐标标题
    val xValue: Float,  //x 横坐标值
    val image: String?  //图片地址
)
