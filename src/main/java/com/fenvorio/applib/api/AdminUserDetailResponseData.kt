/*
 * Holds a user detail payload decoded with kotlinx.serialization, mapping snake_case JSON keys
 * through SerialName and nesting push settings in a separate type.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only userId has no default, so decoding fails without "user_id"; any other absent key becomes
 * null.
 */
@Serializable
data class AdminUserDetailResponseData(
    @SerialName("user_id")
    val userId: Int,
    val mobilephone: String? = null,
    val email: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    @SerialName("chat_id")
    val chatId: String? = null,
    @SerialName("is_wechat")
    val isWechat: Int? = null,
    @SerialName("is_cancel")
    val isCancel: Int? = null,
    val push: AdminUserDetailPushResponseData? = null
)
