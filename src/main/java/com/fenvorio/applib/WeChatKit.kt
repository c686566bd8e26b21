package com.fenvorio.applib

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * 微信授权结果：state 是发起授权时带的用途，code 是微信给的授权码
 */
data class WeChatLoginResult(val state: String, val code: String)

/**
 * 微信 SDK。Only what the app uses: registering the app, starting an authorization, and the
 * login-code events that the login, bind and debug pages consume.
 */
object WeChatKit {
    const val APP_ID = "YOUR_WECHAT_APP_ID"

    const val LOGIN_STATE_LOGIN = "login"
    const val LOGIN_STATE_BIND = "bind"
    const val LOGIN_STATE_DEBUG = "debug"

    /** 微信授权回调的结果 */
    val loginCode = PublishSubject.create<WeChatLoginResult>()

    private var api: IWXAPI? = null

    fun register(context: Context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true).also {
            it.registerApp(APP_ID)
        }
    }

    /** 拉起微信授权，state 标明用途；授权码由 loginCode 带回 */
    fun toLogin(state: String = LOGIN_STATE_LOGIN) {
        api?.sendReq(SendAuth.Req().also {
            it.scope = "snsapi_userinfo"
            it.state = state
        })
    }
}
