/*
 * Serializable reply envelope: the integer code is required, while the message and statistics
 * payload default to null when absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class IndexDataReportStatisticsResponse (
    val code: Int,
    val msg: String? = null,
    val data: IndexDataReportStatisticsResponseData? = null
)
