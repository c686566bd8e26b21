/*
 * Holds one record decoded by kotlinx.serialization, with snake_case keys mapped to camelCase
 * properties through SerialName.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable with a null default, so a key missing from the input leaves that
 * property null instead of failing decoding.
 */
@Serializable
data class PromotionActivityListResponseDatum (
    val id: Int? = null,
    val banner: String? = null,
    @SerialName("share_img")
    val shareImg: String? = null,
    val name: String? = null,
    val introduction: String? = null,
    val condition: String? = null,
    @SerialName("is_only_vip")
    val isOnlyVip: Int? = null,
    @SerialName("registration_end_time")
    val registrationEndTime: String? = null,
    @SerialName("factory_count")
    val factoryCount: Int? = null
)
