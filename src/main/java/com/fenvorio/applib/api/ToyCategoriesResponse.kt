/*
 * Decoded reply holding a numeric code, a message and an optional category list, left null when
 * the JSON omits it.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ToyCategoriesResponse (
    val code: Int,
    val msg: String,
    val data: List<ToyCategoriesResponseDatum>? = null
)
