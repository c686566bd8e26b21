/*
 * Serializable list entry. SerialName maps snake_case JSON keys to properties, and the defaulted
 * fields decode as null when their keys are missing.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FactoryBindListResponseDatum(

    val id: Int,
    val name: String,
    @SerialName("bind_id") val bindId: Int,
    @SerialName("bind_time") val bindTime: String?=null,
    val logo: String?=null,
    @SerialName("is_limit_factory") val  isLimitFactory: Int?=null
)
