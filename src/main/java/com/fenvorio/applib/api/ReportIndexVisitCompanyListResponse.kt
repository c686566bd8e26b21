/*
 * Serializable response holding a nullable code, a message and a list of company entries.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ReportIndexVisitCompanyListResponse (
    val code: Int?,
    val msg: String?,
    val data: List<ReportIndexVisitCompanyListResponseDatum>?
)
