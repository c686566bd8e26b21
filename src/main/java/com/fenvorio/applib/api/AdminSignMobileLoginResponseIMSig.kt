/*
 * Decodes a user id and sig from JSON, where key user_id fills userId.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdminSignMobileLoginResponseIMSig(
    @SerialName("user_id")
    val userId: String,
    val sig: String
)
