/*
 * Serializable response envelope pairing a status code and message with optional data.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactorySourceListResponse(
    val code: Int,
    val msg: String,
    val data: FactorySourceListResponseData? = null,
)
