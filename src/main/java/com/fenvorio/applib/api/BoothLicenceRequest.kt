/*
 * Serializable one-field payload carrying a required number, held as a String rather than numeric.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class BoothLicenceRequest(
    val number: String,
)
