/*
 * Serializable reply with an integer code, a message and an optional list of data entries.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactoryGetCanListResponse(
    val code: Int,
    val msg: String,
    val data: List<FactoryGetCanListResponseDatum>? = null
)
