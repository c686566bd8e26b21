/*
 * Serializable request with an optional notice id and integer type, each defaulting to null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminNoticeSetReadByPushRequest(
    val id: String? = null,
    val type: Int? = null
)
