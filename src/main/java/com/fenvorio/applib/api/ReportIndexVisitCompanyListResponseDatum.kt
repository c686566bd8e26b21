/*
 * Serializable company entry with a count; every field is nullable, and the id, name and logo
 * fields use snake_case serial names.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReportIndexVisitCompanyListResponseDatum (
    val count: Int?,
    @SerialName("company_id")
    val companyID: Int?,
    @SerialName("company_name")
    val companyName: String?,
    @SerialName("company_logo")
    val companyLogo: String?
)
