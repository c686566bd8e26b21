package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

/**
 * lastMessage is null for a conversation that has no message yet.
 */
@Serializable
data class JsSdkV2TIMConversation (
    val conversationID: String,
    val userID: String,
    val type: Int,
    val unreadCount: Int,
    val lastMessage: JsSdkV2TIMMessage?,
)
