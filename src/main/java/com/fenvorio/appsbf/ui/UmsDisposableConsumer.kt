package com.fenvorio.appsbf.ui

import com.fenvorio.applib.ClientState
import com.fenvorio.appsbf.UMengTokenSigner
import com.umeng.umverify.model.UMTokenRet

import io.reactivex.rxjava3.functions.Consumer

/*
* Handles the result codes of the UMeng one-tap login.
* */
class UmsDisposableConsumer(
    private val clientState: ClientState
) : Consumer<UMTokenRet> {
    override fun accept(token: UMTokenRet) {
        when (token.code) {
            "600000" -> {
                // Closes the login page first, then hands the token to verifyUmsToken on the IO
                // scope.
                UMengTokenSigner.quitLoginPage()
                clientState.launchIO { verifyUmsToken(token) }
            }
            "600001" -> {
                // ignored
            }

            "600002" -> {
                clientState.tip("一键登录唤起失败，请使用其他方式登录。")
                clientState.routeTo(RouteItem.Login)
            }

            "700000" -> {
                // ignored
            }

            "700001" -> {
                clientState.routeTo(RouteItem.Login)
            }
            else -> {
                // Any code not matched above shows the token's own message as a tip.
                clientState.tip(token.msg)
            }
        }
    }
}
