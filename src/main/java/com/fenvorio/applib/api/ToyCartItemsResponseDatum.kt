/*
 * Describes one cart item decoded from JSON by kotlinx.serialization, mapping snake_case keys to
 * Kotlin properties through @SerialName.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, hasPic, isStop and isRecommendedToy have no defaults, so input missing any of them
 * fails to decode, while absent optional keys become null.
 */
@Serializable
data class ToyCartItemsResponseDatum(
    val id: Int,
    val name: String? = null,
    @SerialName("article_number")
    val articleNumber: String? = null,
    @SerialName("exworks_price")
    val exworksPrice: Double? = null,
    @SerialName("created_time")
    val createdTime: String? = null,
    @SerialName("updated_time")
    val updatedTime: String? = null,
    val picture: String? = null,
    @SerialName("has_pic")
    val hasPic: Int,
    @SerialName("is_stop")
    val isStop: Int,
    @SerialName("factory_name")
    val factoryName: String? = null,
    @SerialName("is_recommended_toy")
    val isRecommendedToy: Int
)
