/*
 * Serializable request body pairing a required time string with a limit that defaults to 5.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class IndexToyHotListRequest(
    val limit: Int = 5,
    val time: String
)
