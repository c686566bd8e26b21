/*
 * Serializable request body whose only field is a required code string.
 */
package com.fenvorio.applib.api

@kotlinx.serialization.Serializable
data class AdminUserUpdateWechatBindRequest (
    val code: String
)
