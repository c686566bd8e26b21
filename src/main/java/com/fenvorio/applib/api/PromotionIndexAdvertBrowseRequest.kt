/*
 * Serializable request body that carries a single Int id for an advert browse call.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class PromotionIndexAdvertBrowseRequest(val id: Int)
