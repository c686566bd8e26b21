package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

/**
 * lastMessage has no default and is non-null, so decoding fails without it.
 */
@Serializable
data class JsSdkV2TIMConversation (
    val conversationID: String,
    val userID: String,
    val type: Int,
    val unreadCount: Int,
    val lastMessage: JsSdkV2TIMMessage,
)
