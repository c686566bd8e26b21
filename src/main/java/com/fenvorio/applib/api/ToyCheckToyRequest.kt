package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * Sent as {"id":[...]}, the same key toyRemove uses for the ids it deletes.
 */
@Serializable
data class ToyCheckToyRequest(
    val id: List<Int>
)
