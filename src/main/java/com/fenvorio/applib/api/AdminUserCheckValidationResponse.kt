/*
 * Serializable reply with an integer code, an optional message and an optional nested data
 * payload.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminUserCheckValidationResponse(
    val code: Int,
    val msg: String? = null,
    val data: AdminUserCheckValidationResponseData? = null
)
