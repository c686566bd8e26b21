// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2, not served): only the members the app calls.
// The logged-in user's conversations, as the IM cloud stand-in (ImCloud) holds them; an unknown
// conversation ID fails.
package com.tencent.imsdk.v2

class V2TIMConversationManager internal constructor() {
    internal val listeners = LinkedHashSet<V2TIMConversationListener>()

    fun addConversationListener(listener: V2TIMConversationListener) {
        listeners += listener
    }

    /** Most recent first; [nextSeq] is where a page starts (0 for the first) and the result's nextSeq where the next one does. */
    fun getConversationList(nextSeq: Long, count: Int, callback: V2TIMValueCallback<V2TIMConversationResult>) {
        val sdk = V2TIMManager.getInstance()
        val user = sdk.user(callback::onError) ?: return
        if (nextSeq < 0 || count <= 0) return sdk.fail(V2TIMManager.ERR_INVALID_PARAMETERS, "nextSeq or count out of range", callback::onError)
        val all = ImCloud.conversations(user)
        val from = minOf(nextSeq, all.size.toLong()).toInt()
        val end = minOf(all.size, from + count)
        callback.onSuccess(V2TIMConversationResult(all.subList(from, end), end.toLong(), end == all.size))
    }

    fun getConversation(conversationID: String, callback: V2TIMValueCallback<V2TIMConversation>) {
        act(callback::onError) { ImCloud.conversation(it, conversationID)?.also(callback::onSuccess) }
    }

    fun deleteConversation(conversationID: String, callback: V2TIMCallback) {
        act(callback::onError) { if (ImCloud.delete(it, conversationID)) callback.onSuccess() else null }
    }

    fun cleanConversationUnreadMessageCount(conversationID: String, callback: V2TIMCallback) {
        act(callback::onError) { if (ImCloud.clean(it, conversationID)) callback.onSuccess() else null }
    }

    fun getTotalUnreadMessageCount(callback: V2TIMValueCallback<Long>) {
        V2TIMManager.getInstance().user(callback::onError)?.let { callback.onSuccess(ImCloud.totalUnread(it)) }
    }

    /** Runs [block] for the logged-in user; a null from it means no such conversation. */
    private fun act(onError: (Int, String) -> Unit, block: (String) -> Any?) {
        val sdk = V2TIMManager.getInstance()
        val user = sdk.user(onError) ?: return
        block(user) ?: sdk.fail(V2TIMManager.ERR_NOT_FOUND, "no such conversation", onError)
    }
}

abstract class V2TIMConversationListener {
    open fun onNewConversation(conversationList: List<V2TIMConversation>) {}

    open fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {}
}
