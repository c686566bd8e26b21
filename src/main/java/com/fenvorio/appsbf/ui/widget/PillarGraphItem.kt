package com.fenvorio.appsbf.ui.widget

/**
 * y is Int, so bar values hold whole numbers only.
 */
data class PillarGraphItem(
    val x: String,          //x值  String
    val y: Int,             //y值  Int
)
