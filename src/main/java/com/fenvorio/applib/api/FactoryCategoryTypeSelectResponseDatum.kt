/*
 * Models one category tree node for kotlinx.serialization, nesting child nodes of the same type.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaulting children to null lets a JSON node without that key still decode.
 */
@Serializable
data class FactoryCategoryTypeSelectResponseDatum(
    val id: Int,
    @SerialName("parent_id") val parentId: Int,
    val name: String,
    val children: List<FactoryCategoryTypeSelectResponseDatum>? = null,
)
