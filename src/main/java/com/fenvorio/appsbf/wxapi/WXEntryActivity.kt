/*
 * Activity that takes WeChat's result intent, both on first launch and on a later intent. It lets
 * the SDK dispatch that intent to this class's handler callbacks and then finishes at once.
 * Incoming requests are ignored. Only an authorization response with ERR_OK is forwarded, as a
 * state and code pair on WeChatKit.loginCode.
 */
package com.fenvorio.appsbf.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fenvorio.applib.WeChatKit
import com.fenvorio.applib.WeChatLoginResult
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调页：微信把结果交给 <包名>.wxapi.WXEntryActivity。SDK 解析后，授权结果（state 与 code）
 * 交给 WeChatKit.loginCode，随后关闭
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // finish() runs right after the intent is handed to the SDK, whatever the result was.
        WXAPIFactory.createWXAPI(this, WeChatKit.APP_ID, true).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // A refused or cancelled authorization carries no code
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // state and code are sent together as one WeChatLoginResult.
            WeChatKit.loginCode.onNext(WeChatLoginResult(resp.state, resp.code))
        }
    }
}
