/*
 * Serializable request with an integer type and an optional toyId, named toy_id when serialized
 * and null by default.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdminSundryOSSTmpAuthRequest(
    val type: Int,
    @SerialName("toy_id") val toyId: Int? = null
)
