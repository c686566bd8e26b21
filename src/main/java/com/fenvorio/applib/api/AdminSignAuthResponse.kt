/*
 * Serializable result carrying a status code and message, with login client info defaulting to
 * null when absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminSignAuthResponse(
    val code:Int,
    val msg:String,
    val data:AdminSignMobileLoginClientInfo? = null
)
