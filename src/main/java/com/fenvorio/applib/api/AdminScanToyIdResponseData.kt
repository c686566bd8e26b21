/*
 * Holds one integer toy ID, read from the JSON key toy_id.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdminScanToyIdResponseData(
    @SerialName("toy_id")
    val toyId: Int
)
