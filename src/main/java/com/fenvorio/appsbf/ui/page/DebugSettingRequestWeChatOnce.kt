/*
 * Sends a WeChatKit request with a fixed string and a second argument of 1.
 */
package com.fenvorio.appsbf.ui.page

import com.fenvorio.applib.WeChatKit

internal object DebugSettingRequestWeChatOnce : Function0<Unit> {
    override fun invoke() {
        WeChatKit.request("aaaa", 1)
    }
}
