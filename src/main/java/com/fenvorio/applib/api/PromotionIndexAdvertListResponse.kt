/*
 * Decodes an advert-list reply; msg and data become null when the JSON omits them.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class PromotionIndexAdvertListResponse (
    val code: Int,
    val msg: String? = null,
    val data: List<PromotionIndexAdvertListResponseDatum>? = null
)
