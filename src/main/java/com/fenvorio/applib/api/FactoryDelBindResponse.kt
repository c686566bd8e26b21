/*
 * Serializable response with a numeric code, a message and an optional data payload.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactoryDelBindResponse(
    val code:Int,
    val msg:String,
    val data: AdminSignMobileLoginClientInfo? = null
)
