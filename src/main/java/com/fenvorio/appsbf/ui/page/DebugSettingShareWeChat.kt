/*
 * Shares a WeChat mini program card with a downloaded image when the WeChat flag is set.
 */
package com.fenvorio.appsbf.ui.page

import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.WeChatKit
import java.net.URL

internal class DebugSettingShareWeChat(
    private val clientState: ClientState,
    private val hasWeChat: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        if (hasWeChat.value) {
            // The request runs only after the full image has been read inside this launchIO block.
            clientState.launchIO {
                val imageUrl = URL("https://assets.example/test_1.jpg")
                // use closes the stream even if reading throws, and then no request is sent.
                val image = imageUrl.openStream().use { it.readBytes() }
                WeChatKit.requestMiniProgram(
                    devPath = "https://qq.com",
                    userName = "YOUR_MINI_PROGRAM_ID",
                    path = "pages/index/index",
                    title = "测试标题",
                    image = image,
                    type = 0
                )
            }
        }
    }
}
