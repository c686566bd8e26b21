/*
 * Response needing code and msg, while a missing data key decodes to null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ReportPlatformReportCountModulesDataResponse(
    val code: Int,
    val msg: String,
    val data: ReportPlatformReportCountModulesDataResponseData? = null
)
