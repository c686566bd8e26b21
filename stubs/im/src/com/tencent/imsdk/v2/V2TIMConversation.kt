// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2, not served): only the members the app calls.
// One-to-one conversations only: the ID is "c2c_" and the other user's ID.
package com.tencent.imsdk.v2

class V2TIMConversation internal constructor(
    val conversationID: String,
    val userID: String,
    val unreadCount: Int,
    val lastMessage: V2TIMMessage?,
) {
    val type = V2TIM_C2C

    companion object {
        const val V2TIM_C2C = 1
    }
}

class V2TIMConversationResult internal constructor(
    val conversationList: List<V2TIMConversation>,
    val nextSeq: Long,
    val isFinished: Boolean,
)
