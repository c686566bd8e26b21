/*
 * Serializable one-field payload holding an integer type, encoded and decoded through
 * kotlinx.serialization.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class BoothLicenceListRequest(
    val type: Int,
)
