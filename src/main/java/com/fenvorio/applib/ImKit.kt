package com.fenvorio.applib

import android.content.Context
import com.fenvorio.applib.js.JsSdkV2TIMMessage
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

val mainScope = CoroutineScope(Dispatchers.Main)

/**
 * 腾讯 IM。
 *
 * Only the members the app shell (MainActivity, MainBox) uses. Joining the Tencent IM SDK is a later
 * issue: nothing here talks to the SDK yet, so no log, message or unread change is emitted by it.
 */
object ImKit {

    class LogItem(val logLevel: Int, val logContent: String)

    /** SDK 日志 */
    val onLog = PublishSubject.create<LogItem>()

    /** 收到新消息 */
    val onRecvNewMessage = PublishSubject.create<JsSdkV2TIMMessage>()

    /** 会话未读清零后剩余的未读总数 */
    val onCleanConversationUnread = PublishSubject.create<Int>()

    /** 聊天未读数（底部栏角标） */
    val onChatUnreadNumber = BehaviorSubject.create<Int>()

    private var loginUser: String? = null

    fun initTxIMSDK(context: Context) {
    }

    fun login(userId: String, userSig: String) {
        loginUser = userId
    }

    fun logout() {
        loginUser = null
    }

    fun getLoginUser(): String? = loginUser
}
