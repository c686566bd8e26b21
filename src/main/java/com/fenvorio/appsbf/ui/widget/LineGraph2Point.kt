/*
 * Holds one line-graph point: a Float y value and its x label.
 */
package com.fenvorio.appsbf.ui.widget

class LineGraph2Point(
    val yValue: Float, //y值
    val xLabel: String       //x值的label
)
