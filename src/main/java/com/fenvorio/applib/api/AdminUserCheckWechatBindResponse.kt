/*
 * Serializable response with a required integer code and optional msg and data, which decode to
 * null when absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminUserCheckWechatBindResponse(
    val code: Int,
    val msg: String? = null,
    val data: String? = null,
)
