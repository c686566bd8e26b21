/*
 * Kotlinx-serializable response with an integer code, where msg and data default to null when
 * missing.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ReportListReportToyResponse(
    val code:Int,
    val msg: String? = null,
    val data:List<ReportListReportToyResponseData>? = null
)
