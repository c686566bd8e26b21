/*
 * Holds a toy number as the serializable body of a scan request.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminScanToyIdRequest(
    val toyNumber: String
)
