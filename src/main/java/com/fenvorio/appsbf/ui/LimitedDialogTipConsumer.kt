/*
 * Passes each received string on to the limitedDialogTip subject, so it can be given directly to
 * an RxJava subscribe call.
 */
package com.fenvorio.appsbf.ui

import com.fenvorio.appsbf.ui.widget.limitedDialogTip

import io.reactivex.rxjava3.functions.Consumer

object LimitedDialogTipConsumer : Consumer<String> {
    override fun accept(t: String) {
        limitedDialogTip.onNext(t)
    }
}
