/*
 * A decoded area as a tree node; children nest this same type and default to null when the JSON
 * omits them.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdminSundryGetAreasItem(
    val id: Int,
    val name: String,
    @SerialName("parent_id")
    val parentId: Int,
    val children: List<AdminSundryGetAreasItem>? = null
)
