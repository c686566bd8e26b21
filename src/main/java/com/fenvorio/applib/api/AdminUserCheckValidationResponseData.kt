/*
 * Serializable payload with one required string code, so decoding fails when that field is absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminUserCheckValidationResponseData(
    val code: String
)
