/*
 * Maps a floating-ball code and a visibility flag onto that ball's visibility subject, so
 * listeners can show or hide it.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.isShowFloatingBarSubject
import com.fenvorio.applib.isShowFloatingPublishSubject
import com.fenvorio.applib.isShowFloatingPurchaseSubject
import com.fenvorio.applib.isShowFloatingShareSubject

internal object FloatBarVisibilityHandler : (Int, Boolean) -> Unit {
    override fun invoke(ball: Int, visible: Boolean) {
        // Codes matching none of the four constants are ignored, because this when has no else
        // branch.
        when (ball) {
            APP_BALL_ALL -> {
                isShowFloatingBarSubject.onNext(visible)
            }

            APP_BALL_POST -> {
                isShowFloatingPublishSubject.onNext(visible)
            }

            APP_BALL_PURCHASE -> {
                isShowFloatingPurchaseSubject.onNext(visible)
            }

            APP_BALL_SHARE -> {
                isShowFloatingShareSubject.onNext(visible)
            }
        }
    }
}
