package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized as "toy_id" and "is_stop"; isStop is 1 to stop and 0 to resume.
 */
@Serializable
data class ToyStopToyRequest(
    @SerialName("toy_id") val toyId: List<Int>,
    @SerialName("is_stop") val isStop: Int
)
