/*
 * Models the bar chart reply as a serializable code, message and payload, any of which may be
 * null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ReportIndexGetDataBarChartResponse(
    val code: Int?,
    val msg: String?,
    val data: ReportIndexGetDataBarChartResponseData?,
)
