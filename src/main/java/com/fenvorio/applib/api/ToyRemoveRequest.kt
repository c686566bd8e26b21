/*
 * Serializable request carrying a list of toy ids, with isForce defaulting to 0 when omitted.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ToyRemoveRequest(
    val id: List<Int>,
    val isForce: Int = 0,
)
