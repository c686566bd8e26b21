/*
 * Starts the WeChatKit login flow with its debug login state.
 */
package com.fenvorio.appsbf.ui.page

import com.fenvorio.applib.WeChatKit

internal object DebugSettingLoginDebug : Function0<Unit> {
    override fun invoke() {
        WeChatKit.toLogin(WeChatKit.LOGIN_STATE_DEBUG)
    }
}
