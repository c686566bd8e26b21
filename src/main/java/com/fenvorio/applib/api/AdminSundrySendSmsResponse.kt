/*
 * Holds an SMS-send reply as a numeric code and a message.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * Property names must match the JSON keys.
 */
@Serializable
data class AdminSundrySendSmsResponse(
    val code: Int,
    val msg: String,
)
