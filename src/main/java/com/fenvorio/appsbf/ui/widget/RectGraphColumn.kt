package com.fenvorio.appsbf.ui.widget

/**
 * Not a data class, so columns compare by reference; yValue is Float.
 */
class RectGraphColumn(
    val xTitle: String, //底部坐标标题
    val yValue: Float   //y 纵坐标值
)
