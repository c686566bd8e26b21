/*
 * Holds the bar chart's x and y lists, read from the capitalised "X" and "Y" keys through
 * SerialName.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReportIndexGetDataBarChartResponseData(
    @SerialName("X")
    val x: List<String>?,
    @SerialName("Y")
    val y: List<ReportIndexGetDataBarChartResponseY>?,
)
