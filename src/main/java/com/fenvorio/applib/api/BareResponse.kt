/*
 * Serializable response with only a numeric code and a message, and no data payload.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class BareResponse(
    val code: Int,
    val msg: String,
)
