/*
 * Waits 400 ms, then emits FLUSH on the delete captcha status subject, so it must be called from a
 * coroutine.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ui.widget.CaptchaSlidingBlockStatus

import kotlinx.coroutines.delay

suspend fun ClientState.flushDeleteCaptcha() {
    delay(400)
    myToysPageDeleteCaptchaStatusSubject.onNext(CaptchaSlidingBlockStatus.FLUSH)
}
