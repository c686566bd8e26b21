/*
 * Serializable payload of six integer statistics; no field has a default, so decoding fails if any
 * is missing.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class IndexDataReportStatisticsResponseData (
    val toyCount: Int,
    val reportTotal: Int,
    val reportMonth: Int,
    val reportYesterday: Int,
    val visit: Int,
    val browseYtd: Int
)
