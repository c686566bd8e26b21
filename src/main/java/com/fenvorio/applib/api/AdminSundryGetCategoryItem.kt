package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * A product category offered at factory registration; selections send its id.
 */
@Serializable
data class AdminSundryGetCategoryItem(
    val id: Int,
    val name: String,
)
