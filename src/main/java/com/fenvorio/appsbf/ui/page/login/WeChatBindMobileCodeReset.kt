/*
 * Emits an empty string to weChatBindMobileCode and can be passed wherever a no-argument callback
 * is expected.
 */
package com.fenvorio.appsbf.ui.page.login

internal object WeChatBindMobileCodeReset : () -> Unit {
    override fun invoke() {
        weChatBindMobileCode.onNext("")
    }
}
