/*
 * Serializable request body with a type and a time, plus an optional type ID that defaults to null
 * and is named type_id when serialized.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReportIndexGetDataBarChartRequest(
    val type: String,
    val time: String,
    @SerialName(value = "type_id")
    val typeID: String? = null
)
