/*
 * Sends a fixed WeChatKit request, but only while the WeChat flag is true.
 */
package com.fenvorio.appsbf.ui.page

import androidx.compose.runtime.MutableState
import com.fenvorio.applib.WeChatKit

internal class DebugSettingRequestWeChat(private val hasWeChat: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        // When the flag is false nothing is sent.
        if (hasWeChat.value) {
            WeChatKit.request("aaaaaa")
        }
    }
}
