/*
 * Serializable request carrying one required count, encoded under the JSON key "count".
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ReportIndexVisitCompanyListRequest(

    val count: Int,

)
