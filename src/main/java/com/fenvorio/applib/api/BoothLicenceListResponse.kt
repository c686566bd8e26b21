/*
 * Serializable reply with a required integer code; msg and data decode as null when absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class BoothLicenceListResponse(
    val code: Int,
    val msg: String? = null,
    val data: String? = null
)
