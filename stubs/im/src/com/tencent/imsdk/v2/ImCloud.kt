// Stand-in for the Tencent IM cloud (the service behind the IM SDK; not to be had here), in memory in
// this JVM: every user's one-to-one conversations, each with its last message and unread count. The
// SDK stand-in reads and writes it for the user logged in on this device, and it pushes to that SDK's
// listeners, on the main thread, what the cloud pushes to a device: a new message for its user, a
// revoked one, a new conversation, a changed unread total. A message from another user arrives by
// send() (called by a test or by the backend stand-in's /stub/im), as the cloud gets one from that
// user's device.
package com.tencent.imsdk.v2

import android.os.Handler
import android.os.Looper

object ImCloud {
    private class Conv(val lastMessage: V2TIMMessage, var unread: Int)

    /** user ID -> conversation ID -> conversation, least recent first */
    private val users = HashMap<String, LinkedHashMap<String, Conv>>()
    /** message ID -> sender and receiver */
    private val sent = HashMap<String, Pair<String, String>>()
    private var seq = 0L

    /**
     * Takes [message] (a created, unsent one) from [sender] to [receiver]: each of them gets it in
     * their conversation with the other, the receiver as unread, and the receiver's device is pushed
     * the message. Answers the sender's copy.
     */
    @Synchronized
    fun send(sender: String, receiver: String, message: V2TIMMessage, offlinePushInfo: V2TIMOfflinePushInfo?): V2TIMMessage {
        val n = ++seq
        val time = System.currentTimeMillis() / 1000
        fun copy(peer: String, isRead: Boolean) = V2TIMMessage(message.elemType, message.textElem, message.customElem).also {
            it.msgID = "$sender-$n-$time"
            it.timestamp = time
            it.sender = sender
            it.userID = peer
            it.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC
            it.isRead = isRead
            it.seq = n
            it.offlinePushInfo = offlinePushInfo
        }
        val mine = copy(receiver, true)
        sent[mine.msgID] = sender to receiver
        if (receiver != sender) {
            val theirs = copy(sender, false)
            push(receiver) { V2TIMManager.getMessageManager().listeners.forEach { it.onRecvNewMessage(theirs) } }
            put(receiver, theirs, 1)
        }
        put(sender, mine, 0)
        return mine
    }

    /** The sender takes back message [msgID]: both devices are told. False for an unknown ID. */
    @Synchronized
    fun revoke(msgID: String): Boolean {
        val (sender, receiver) = sent.remove(msgID) ?: return false
        setOf(sender, receiver).forEach { user ->
            push(user) { V2TIMManager.getMessageManager().listeners.forEach { it.onRecvMessageRevoked(msgID) } }
        }
        return true
    }

    @Synchronized
    fun conversations(user: String): List<V2TIMConversation> =
        users[user].orEmpty().entries.reversed().map { (id, c) -> c.toSdk(id) }

    @Synchronized
    fun conversation(user: String, conversationID: String): V2TIMConversation? =
        users[user]?.get(conversationID)?.toSdk(conversationID)

    @Synchronized
    fun delete(user: String, conversationID: String): Boolean {
        val conv = users[user]?.remove(conversationID) ?: return false
        if (conv.unread > 0) pushTotal(user)
        return true
    }

    @Synchronized
    fun clean(user: String, conversationID: String): Boolean {
        val conv = users[user]?.get(conversationID) ?: return false
        if (conv.unread > 0) {
            conv.unread = 0
            conv.lastMessage.isRead = true
            pushTotal(user)
        }
        return true
    }

    @Synchronized
    fun totalUnread(user: String): Long = users[user].orEmpty().values.sumOf { it.unread }.toLong()

    private fun Conv.toSdk(id: String) = V2TIMConversation(id, lastMessage.userID, unread, lastMessage)

    private fun put(user: String, message: V2TIMMessage, unread: Int) {
        val convs = users.getOrPut(user) { LinkedHashMap() }
        val id = "c2c_${message.userID}"
        val old = convs.remove(id)
        val conv = Conv(message, (old?.unread ?: 0) + unread).also { convs[id] = it }
        if (old == null) {
            val snapshot = conv.toSdk(id)
            push(user) { V2TIMManager.getConversationManager().listeners.forEach { it.onNewConversation(listOf(snapshot)) } }
        }
        if (unread > 0) pushTotal(user)
    }

    private fun pushTotal(user: String) {
        val total = totalUnread(user)
        push(user) { V2TIMManager.getConversationManager().listeners.forEach { it.onTotalUnreadMessageCountChanged(total) } }
    }

    /** Reaches [user]'s device only while that user is logged in there, on its main thread. */
    private fun push(user: String, event: () -> Unit) {
        val sdk = V2TIMManager.getInstance()
        if (sdk.getLoginUser() == user) Handler(Looper.getMainLooper()).post { if (sdk.getLoginUser() == user) event() }
    }
}
