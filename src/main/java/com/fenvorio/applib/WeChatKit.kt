/*
 * Wraps the WeChat open SDK: register creates and registers the one IWXAPI, and later calls build
 * SDK requests (authorization, text, image, mini-program card, payment) and send them through it.
 * Authorization answers come back as WeChatLoginResult on loginCode, which is published from
 * outside this object; the state value tells the login, bind and debug flows apart.
 */
package com.fenvorio.applib

import android.content.Context
import com.fenvorio.applib.js.JsSdkWxPayData
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelpay.PayReq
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

    /**
     * Null until register runs; before that every request call sends nothing, and the share and
     * pay calls return false.
     */
    private var api: IWXAPI? = null

    fun register(context: Context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true).also {
            it.registerApp(APP_ID)
        }
    }

    /** 拉起微信授权；微信带着 state 把 code 交回 loginCode */
    fun toLogin(state: String = LOGIN_STATE_LOGIN) {
        api?.sendReq(SendAuth.Req().also {
            it.scope = "snsapi_userinfo"
            it.state = state
        })
    }

    /** 分享文本：scene 0 发给好友，1 发到朋友圈；false 表示没发出去 */
    fun request(text: String, scene: Int = 0): Boolean {
        val req = SendMessageToWX.Req().also {
            // The millisecond timestamp keeps transaction ids distinct between calls, and the
            // prefix marks the kind of request.
            it.transaction = "text${System.currentTimeMillis()}"
            // The text doubles as the description, so the message carries it in both places.
            it.message = WXMediaMessage(WXTextObject(text)).apply { description = text }
            it.scene = scene
        }
        return api?.sendReq(req) ?: false
    }

    /** 分享图片：scene 0 发给好友，1 发到朋友圈，2 收藏；false 表示没发出去 */
    fun requestImage(image: ByteArray, scene: Int): Boolean {
        val req = SendMessageToWX.Req().also {
            it.transaction = "image${System.currentTimeMillis()}"
            it.message = WXMediaMessage(WXImageObject(image))
            it.scene = scene
        }
        return api?.sendReq(req) ?: false
    }

    /** 拉起微信支付；true 只表示请求已交给微信，不表示已支付；false 表示没发出去 */
    fun requestPay(data: JsSdkWxPayData): Boolean {
        // Fields pass through unchanged from the page's JsSdkWxPayData; nothing here checks or
        // signs them.
        val req = PayReq().also {
            it.appId = data.appId
            it.partnerId = data.partnerId
            it.prepayId = data.prepayId
            it.nonceStr = data.nonceStr
            it.packageValue = data.packageValue
            it.timeStamp = data.timeStamp
            it.sign = data.sign
        }
        return api?.sendReq(req) ?: false
    }

    /** 分享小程序卡片给好友；type 是小程序版本（0 正式，1 开发，2 体验） */
    fun requestMiniProgram(devPath: String, userName: String, path: String, title: String, image: ByteArray, type: Int): Boolean {
        val obj = WXMiniProgramObject().also {
            it.webpageUrl = devPath
            it.userName = userName
            it.path = path
            it.miniprogramType = type
        }
        val req = SendMessageToWX.Req().also {
            it.transaction = "miniProgram${System.currentTimeMillis()}"
            it.message = WXMediaMessage(obj).apply {
                this.title = title
                // The image bytes become the card's thumbnail as given; no size check happens
                // here.
                thumbData = image
            }
            // Mini-program cards go only to a chat; unlike the other shares, no scene parameter is
            // taken.
            it.scene = SendMessageToWX.Req.WXSceneSession
        }
        return api?.sendReq(req) ?: false
    }
}
