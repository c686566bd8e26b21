/*
 * Serializable click request body carrying one Int id, shaped exactly like the browse request.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class PromotionIndexAdvertClickRequest(val id: Int)
