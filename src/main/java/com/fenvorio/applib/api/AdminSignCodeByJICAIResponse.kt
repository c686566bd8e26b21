/*
 * Serializable result with a required code; message and string data are optional and default to
 * null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminSignCodeByJICAIResponse(
    val code:Int,
    val msg:String? = null,
    val data:String? = null
)
