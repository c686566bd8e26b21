/*
 * Wraps a status code and message; data stays null when the payload omits it.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminScanToyIdResponse(
    val code: Int,
    val msg: String,
    val data: AdminScanToyIdResponseData? = null
)
