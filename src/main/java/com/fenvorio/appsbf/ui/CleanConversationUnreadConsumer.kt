package com.fenvorio.appsbf.ui

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ImKit
import com.fenvorio.applib.X5WebViewKit
import io.reactivex.rxjava3.functions.Consumer

/**
 * 会话未读清零后：把剩余未读总数交给底部栏角标与聊天页
 */
internal class CleanConversationUnreadConsumer(
    private val cs: ClientState
) : Consumer<Int> {
    override fun accept(totalUnread: Int) {
        ImKit.onChatUnreadNumber.onNext(totalUnread)
        // WebView calls have to run on the main thread; the chat page may not be open yet.
        cs.launchMain {
            with(X5WebViewKit) {
                findWebView(imChatKey)?.totalUnreadMessageCountChanged(totalUnread)
            }
        }
    }
}
