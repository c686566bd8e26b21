/*
 * Serializable bar-chart Y values; y reads the JSON key "Y", and every field accepts null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class  ReportIndexGetDataBarChartResponseY(

    @SerialName("Y")
    val y: Int?,
    val extraY: Int?,
    val sumY: Int?,

)
