/*
 * Wraps a list of area trees with a status code and message.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminSundryGetAreasResponse(
    val code: Int,
    val msg: String,
    val data: List<AdminSundryGetAreasItem>
)
