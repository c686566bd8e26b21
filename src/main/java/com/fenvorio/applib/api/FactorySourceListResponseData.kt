/*
 * Response payload holding an optional hall list and a showroom sync identifier.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FactorySourceListResponseData(
    val hall: List<FactorySourceListResponseHall>? = null,
    @SerialName("sync_showroom_id")
    val syncShowroomId: Int,
)
