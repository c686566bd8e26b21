// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2, not served): only the members the app calls.
// The SDK of the one user logged in on this device. Its conversations and messages are kept by the IM
// cloud stand-in (ImCloud); an error is answered to the caller and written to the SDK log.
package com.tencent.imsdk.v2

import android.content.Context

abstract class V2TIMManager {
    private var logListener: V2TIMLogListener? = null
    private var loginUser: String? = null

    fun initSDK(context: Context, sdkAppID: Int, config: V2TIMSDKConfig): Boolean {
        logListener = config.listener
        return true
    }

    fun login(userID: String, userSig: String, callback: V2TIMCallback) {
        if (userID.isEmpty() || userSig.isEmpty()) return fail(ERR_INVALID_PARAMETERS, "userID and userSig are required", callback::onError)
        loginUser = userID
        callback.onSuccess()
    }

    fun logout(callback: V2TIMCallback) {
        loginUser = null
        callback.onSuccess()
    }

    fun getLoginUser(): String? = loginUser

    fun getLoginStatus(): Int = if (loginUser == null) V2TIM_STATUS_LOGOUT else V2TIM_STATUS_LOGINED

    /** The logged-in user a call acts for; without one the call fails. */
    internal fun user(onError: (Int, String) -> Unit): String? =
        loginUser ?: null.also { fail(ERR_NOT_LOGGED_IN, "not logged in", onError) }

    internal fun fail(code: Int, desc: String, onError: (Int, String) -> Unit) {
        logListener?.onLog(V2TIMSDKConfig.V2TIM_LOG_ERROR, "$desc (code $code)")
        onError(code, desc)
    }

    companion object {
        const val V2TIM_STATUS_LOGINED = 1
        const val V2TIM_STATUS_LOGOUT = 3
        internal const val ERR_INVALID_PARAMETERS = 1
        internal const val ERR_NOT_LOGGED_IN = 2
        internal const val ERR_NOT_FOUND = 3

        private val instance = object : V2TIMManager() {}
        private val messageManager = V2TIMMessageManager()
        private val conversationManager = V2TIMConversationManager()
        private val offlinePushManager = object : V2TIMOfflinePushManager() {}

        @JvmStatic
        fun getInstance(): V2TIMManager = instance

        @JvmStatic
        fun getMessageManager(): V2TIMMessageManager = messageManager

        @JvmStatic
        fun getConversationManager(): V2TIMConversationManager = conversationManager

        @JvmStatic
        fun getOfflinePushManager(): V2TIMOfflinePushManager = offlinePushManager
    }
}
