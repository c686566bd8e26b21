/*
 * Kotlinx-serializable request carrying a page number, a page size, and type, order and time
 * strings.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ReportListReportToyRequest(
    val page:Int,
    val type: String,
    val order: String,
    val time: String,
    val size:Int
)
