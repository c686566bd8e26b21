package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.toyCheckToy
import com.fenvorio.applib.ui.widget.CaptchaSlidingBlockStatus

/**
 * Asks the server whether toyIds may be deleted and routes the reply by its code.
 */
internal suspend fun ClientState.checkDeleteToys(toyIds: List<Int>) {
    val response = this.toyCheckToy(toyIds)
    // A null response changes no subject and shows no tip.
    if (response != null) {
        // 206 shows the message in the delete dialog, 207 as a tip; anything else resets the captcha.
        when (response.code) {
            206 -> {
                myToysPageDeleteDialogTipSubject.onNext(response.msg)
            }
            207 -> {
                tip(response.msg)
            }
            else -> {
                myToysPageDeleteCaptchaStatusSubject.onNext(CaptchaSlidingBlockStatus.IDLE)
            }
        }
    }
}
