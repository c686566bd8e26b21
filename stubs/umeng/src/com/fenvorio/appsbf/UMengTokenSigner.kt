// Stand-in for the app's Umeng one-click login signer (Umeng umverify SDK, not served): only the
// members the app calls. One-click login is never available here, so a token request answers
// 600002 ("唤起失败") and the login page falls back to SMS login.
package com.fenvorio.appsbf

import android.content.Context
import com.umeng.umverify.model.UMTokenRet
import io.reactivex.rxjava3.subjects.PublishSubject

object UMengTokenSigner {

    val event = PublishSubject.create<UMTokenRet>()

    fun initUMeng(context: Context) {
    }

    fun getLoginToken(context: Context) {
        event.onNext(UMTokenRet(code = "600002", msg = "一键登录不可用"))
    }

    fun quitLoginPage() {
    }
}
