/*
 * Holds a decoded reply: a numeric code, a message, and user detail data.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is missing.
 */
@Serializable
data class AdminUserDetailResponse(val code: Int, val msg: String, val data: AdminUserDetailResponseData)
