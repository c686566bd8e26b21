/*
 * Serializable request body that carries one required string code field.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminUserCheckWechatBindRequest(
    val code: String
)
