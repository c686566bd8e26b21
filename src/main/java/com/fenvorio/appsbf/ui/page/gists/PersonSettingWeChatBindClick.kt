/*
 * Click handler that starts the WeChat login flow in bind mode.
 */
package com.fenvorio.appsbf.ui.page.gists

import com.fenvorio.applib.WeChatKit

internal object PersonSettingWeChatBindClick : () -> Unit {
    override fun invoke() {
        WeChatKit.toLogin(WeChatKit.LOGIN_STATE_BIND)
    }
}
