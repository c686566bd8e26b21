/*
 * Serializable mobile-login request; only code is optional, defaulting to null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminSignMobileLoginRequest(
    val mobilephone: String,
    val validation: String,
    val code: String? = null,
    val isCheckPhone: Int
)
