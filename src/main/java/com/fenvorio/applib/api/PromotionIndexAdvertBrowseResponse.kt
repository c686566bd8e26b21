/*
 * Serializable browse reply whose fields all default to null, so absent keys still decode.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class PromotionIndexAdvertBrowseResponse(
    val code: Int? = null,
    val msg: String? = null,
    val data: String? = null,
)
