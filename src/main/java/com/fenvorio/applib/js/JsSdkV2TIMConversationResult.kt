/*
 * Serializable result carrying a conversation list, a next-sequence string and a finished flag.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

@Serializable
data class JsSdkV2TIMConversationResult(
    val conversations: List<JsSdkV2TIMConversation>,
    val nextSeq: String,
    val isFinished: Boolean
)
