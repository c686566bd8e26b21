/*
 * Describes one waiting-number entry, in which every field is optional.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key queue_number fills queueNumber, and people is read as an integer rather than a
 * string.
 */
@Serializable
data class IndexWaitingNumberResponseDatum(
    val name: String? = null,
    val number: String? = null,
    val room: String? = null,

    @SerialName("queue_number")
    val queueNumber: String? = null,
    val people: Int? = null,
)
