/*
 * Runs when the delete dialog closes. It resets the captcha status to IDLE only when responded is
 * true, and it always emits an empty tip.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.ui.widget.CaptchaSlidingBlockStatus

object DeleteDialogDismissed : (Boolean) -> Unit {
    override fun invoke(responded: Boolean) {
        if (responded) {
            myToysPageDeleteCaptchaStatusSubject.onNext(
                CaptchaSlidingBlockStatus.IDLE
            )
        }
        myToysPageDeleteDialogTipSubject.onNext("")
    }
}
