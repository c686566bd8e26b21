package com.fenvorio.appsbf.ui

import android.content.Context
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ImKit
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.saveClientState
import com.fenvorio.appsbf.ShortcutIcon
import com.fenvorio.appsbf.appIntentRouteTo
import io.reactivex.rxjava3.functions.Consumer

/**
 * 登录信息到达后：保存登录凭证，登录 IM；有待处理的 Intent 路由则前往，否则进入首页。
 * Info restored from a saved bundle carries ignoreToHome and stays on the current page.
 */
internal class ClientInfoConsumer(
    private val cs: ClientState,
    private val context: Context,
) : Consumer<AdminSignMobileLoginClientInfo> {

    override fun accept(info: AdminSignMobileLoginClientInfo) {
        // No signed-in user (e.g. after logout): nothing to do.
        if (info.id == null) return
        // A login reply carries the token (factoryAppId) that signs every later call and the next
        // start; info republished by Bootstrap's auto-login has none and keeps the saved one.
        info.factoryAppId?.let {
            cs.token = it
            context.saveClientState(cs)
        }
        info.imSig?.let { ImKit.login(it.userId, it.sig) }
        if (info.ignoreToHome == true) return
        val intentRouteTo = appIntentRouteTo.value
        if (!intentRouteTo.isNullOrEmpty()) {
            // The intent route stays pending, so back from it returns to Home.
            ShortcutIcon.routeToEvent.onNext(intentRouteTo)
        } else {
            cs.launchMain { routeSuspend(RouteItem.Home, true) }
        }
    }
}
