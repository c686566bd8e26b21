/*
 * Serializable response pairing a code and message with a boolean data field that may be null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class BooleanResponse(
    val code: Int,
    val msg: String,
    val data: Boolean?,
)
