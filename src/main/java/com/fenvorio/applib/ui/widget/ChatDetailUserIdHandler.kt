/*
 * Pushes a chat-detail user id onto X5WebViewKit's chatDetailUserId subject.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.X5WebViewKit

internal object ChatDetailUserIdHandler : (String) -> Unit {
    override fun invoke(userId: String) {
        X5WebViewKit.chatDetailUserId.onNext(userId)
    }
}
