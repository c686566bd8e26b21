package com.fenvorio.applib

import android.content.Context
import android.util.Log
import com.fenvorio.applib.js.JsSdkSendCustomMessageData
import com.fenvorio.applib.js.JsSdkV2TIMConversation
import com.fenvorio.applib.js.JsSdkV2TIMConversationResult
import com.fenvorio.applib.js.JsSdkV2TIMMessage
import com.fenvorio.applib.js.JsSdkV2TIMMessageOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMLogListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

val mainScope = CoroutineScope(Dispatchers.Main)

/**
 * 腾讯 IM：SDK 的初始化、登录与登出，会话与消息，以及 SDK 推来的事件（日志、新消息、撤回、新会话、未读总数）。
 * A conversation with a user has the ID "c2c_" and that user's ID.
 */
object ImKit {

    class LogItem(val logLevel: Int, val logContent: String)

    /** SDK 日志 */
    val onLog = PublishSubject.create<LogItem>()

    /** 收到新消息 */
    val onRecvNewMessage = PublishSubject.create<JsSdkV2TIMMessage>()

    /** 消息被撤回：其 msgID */
    val onRecvMessageRevoked = PublishSubject.create<String>()

    /** 新会话 */
    val onNewConversation = PublishSubject.create<List<JsSdkV2TIMConversation>>()

    /** 会话未读清零后剩余的未读总数 */
    val onCleanConversationUnread = PublishSubject.create<Int>()

    /** 聊天未读数（底部栏角标） */
    val onChatUnreadNumber = BehaviorSubject.create<Int>()

    // One instance each, so a second init (a new MainActivity) adds no second listener.
    private val logListener = object : V2TIMLogListener() {
        override fun onLog(logLevel: Int, logContent: String) {
            onLog.onNext(LogItem(logLevel, logContent))
        }
    }

    private val msgListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            onRecvNewMessage.onNext(msg.toJsSdk())
        }

        override fun onRecvMessageRevoked(msgID: String) {
            onRecvMessageRevoked.onNext(msgID)
        }
    }

    private val conversationListener = object : V2TIMConversationListener() {
        override fun onNewConversation(conversationList: List<V2TIMConversation>) {
            onNewConversation.onNext(conversationList.map { it.toJsSdk() })
        }

        override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
            onChatUnreadNumber.onNext(totalUnreadCount.toInt())
        }
    }

    fun initTxIMSDK(context: Context) {
        val config = V2TIMSDKConfig().apply { setLogListener(logListener) }
        V2TIMManager.getInstance().initSDK(context, BuildConfig.APP_IM_APP_ID, config)
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener)
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
    }

    fun login(userId: String, userSig: String) {
        V2TIMManager.getInstance().login(userId, userSig, logCallback("login $userId"))
    }

    fun logout() {
        V2TIMManager.getInstance().logout(logCallback("logout"))
    }

    fun getLoginUser(): String? = V2TIMManager.getInstance().getLoginUser()

    fun getLoginStatus(): Int = V2TIMManager.getInstance().getLoginStatus()

    fun sendTextMessage(receiver: String, text: String, onSuccess: (V2TIMMessage?) -> Unit, onError: (Int, String?) -> Unit) {
        send(V2TIMManager.getMessageManager().createTextMessage(text), receiver, null, onSuccess, onError)
    }

    /** title, description and extension go to the receiver as the message's push title, text and ext. */
    fun sendCustomMessage(data: JsSdkSendCustomMessageData, onSuccess: (V2TIMMessage?) -> Unit, onError: (Int, String?) -> Unit) {
        val pushInfo = V2TIMOfflinePushInfo().apply {
            title = data.title
            desc = data.description
            ext = data.extension?.toByteArray()
        }
        send(V2TIMManager.getMessageManager().createCustomMessage(data.data.toByteArray()), data.receiver, pushInfo, onSuccess, onError)
    }

    private fun send(
        message: V2TIMMessage,
        receiver: String,
        pushInfo: V2TIMOfflinePushInfo?,
        onSuccess: (V2TIMMessage?) -> Unit,
        onError: (Int, String?) -> Unit,
    ) {
        V2TIMManager.getMessageManager().sendMessage(message, receiver, pushInfo, valueCallback<V2TIMMessage>(onSuccess, onError))
    }

    fun getConversationList(
        nextSeq: Long,
        count: Int,
        onSuccess: (JsSdkV2TIMConversationResult) -> Unit,
        onError: (Int, String?) -> Unit,
    ) {
        val toJsSdk = { result: V2TIMConversationResult ->
            onSuccess(JsSdkV2TIMConversationResult(result.conversationList.map { it.toJsSdk() }, result.nextSeq.toString(), result.isFinished))
        }
        V2TIMManager.getConversationManager().getConversationList(nextSeq, count, valueCallback(toJsSdk, onError))
    }

    fun getConversation(conversationId: String, onSuccess: (V2TIMConversation?) -> Unit, onError: (Int, String?) -> Unit) {
        V2TIMManager.getConversationManager().getConversation(conversationId, valueCallback<V2TIMConversation>(onSuccess, onError))
    }

    /** Then the unread total left goes to onCleanConversationUnread. */
    fun cleanConversationUnread(userId: String, onSuccess: () -> Unit, onError: (Int, String?) -> Unit) {
        val manager = V2TIMManager.getConversationManager()
        manager.cleanConversationUnreadMessageCount("c2c_$userId", callback({
            onSuccess()
            manager.getTotalUnreadMessageCount(valueCallback<Long>({ onCleanConversationUnread.onNext(it.toInt()) }, { _, _ -> }))
        }, onError))
    }

    fun deleteConversation(userId: String, onSuccess: () -> Unit, onError: (Int, String?) -> Unit) {
        V2TIMManager.getConversationManager().deleteConversation("c2c_$userId", callback(onSuccess, onError))
    }

    private fun logCallback(what: String) = callback({ Log.d("appsbf", "IM $what") }, { code, desc -> Log.e("appsbf", "IM $what: $code $desc") })

    private fun callback(done: () -> Unit, failed: (Int, String?) -> Unit) = object : V2TIMCallback {
        override fun onSuccess() = done()
        override fun onError(code: Int, desc: String) = failed(code, desc)
    }

    private fun <T> valueCallback(done: (T) -> Unit, failed: (Int, String?) -> Unit) = object : V2TIMValueCallback<T> {
        override fun onSuccess(t: T) = done(t)
        override fun onError(code: Int, desc: String) = failed(code, desc)
    }

    private fun V2TIMConversation.toJsSdk() = JsSdkV2TIMConversation(conversationID, userID, type, unreadCount, lastMessage?.toJsSdk())

    private fun V2TIMMessage.toJsSdk(): JsSdkV2TIMMessage {
        val push = offlinePushInfo
        val ext = push?.ext?.let { String(it, Charsets.UTF_8) }
        return JsSdkV2TIMMessage(
            msgID, timestamp, sender, userID, status, elemType,
            push?.title ?: "", push?.desc ?: "", ext ?: "",
            customElem?.data?.let { String(it, Charsets.UTF_8) } ?: textElem?.text ?: "",
            isRead, seq.toString(),
            push?.let { JsSdkV2TIMMessageOfflinePushInfo(0, it.title ?: "", it.desc ?: "", ext) },
        )
    }
}
