/*
 * Serializable login reply of code and message; absent data decodes as null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminSignMobileLoginResponse(
    val code: Int,
    val msg: String,
    val data: AdminSignMobileLoginClientInfo? = null
)
