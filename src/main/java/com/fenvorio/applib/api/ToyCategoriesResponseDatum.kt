/*
 * Models one category node whose children are nodes of the same type, so decoding builds a tree of
 * any depth.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ToyCategoriesResponseDatum (
    val id: Int,
    val name: String,
    @SerialName("parent_id")
    val parentId: Int,
    val children: List<ToyCategoriesResponseDatum>? = null
)
