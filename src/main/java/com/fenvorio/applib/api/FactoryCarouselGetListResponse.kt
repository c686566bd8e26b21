/*
 * Response envelope with an int code, a message, and an item list that stays null when absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactoryCarouselGetListResponse(
    val code: Int,
    val msg: String,
    val data: List<FactoryCarouselGetListResponseItem>? = null,
)
