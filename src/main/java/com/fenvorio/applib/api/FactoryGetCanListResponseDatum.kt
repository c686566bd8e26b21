/*
 * Holds one factory entry from a list response, decoded from JSON by kotlinx.serialization with
 * snake_case keys mapped to properties.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if factoryId, factoryName, createdTime or bindingState is missing; other absent
 * fields default to null.
 */
@Serializable
data class FactoryGetCanListResponseDatum(
    @SerialName("factory_id")
    val factoryId: Int,

    val logo: String? = null,

    val contact: String? = null,

    @SerialName("factory_name")
    val factoryName: String,

    @SerialName("created_time")
    val createdTime: String,

    val telephone: String? = null,

    @SerialName("binding_state")
    val bindingState: Int,

    @SerialName("is_limit_factory")
    val isLimitFactory: Int? = null
)
