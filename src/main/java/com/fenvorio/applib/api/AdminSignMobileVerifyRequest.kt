/*
 * Serializable body holding one required token string, encoded under the key token.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminSignMobileVerifyRequest(
    val token: String
)
