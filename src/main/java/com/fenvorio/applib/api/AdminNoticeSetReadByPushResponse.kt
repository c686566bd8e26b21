/*
 * Serializable reply wrapping a code, message and data, all three required when decoding.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminNoticeSetReadByPushResponse(
    val code: Int,
    val msg: String,
    val data: AdminNoticeSetReadByPushResponseData
)
