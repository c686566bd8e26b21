/*
 * Serialized request with an integer list under toys_id, plus an integer set that keeps its
 * property name.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ToyBatchSetRecommendRequest(
    @SerialName("toys_id") val toysId: List<Int>,
    val set: Int
)
