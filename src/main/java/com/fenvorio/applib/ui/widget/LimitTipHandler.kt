/*
 * Turns a limit code into a dialog signal: each known code pushes onto its own subject, and any
 * other string does nothing.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.initConfigSubject
import com.fenvorio.applib.isShowNoVipDialogSubject
import com.fenvorio.applib.isShowUnbindFactoryDialogSubject

internal object LimitTipHandler : (String) -> Unit {
    override fun invoke(it: String) {
        when (it) {
            "NO_VIP" -> {
                isShowNoVipDialogSubject.onNext(true)
            }

            "NO_FACTORY" -> {
                isShowUnbindFactoryDialogSubject.onNext(true)
            }

            "LIMIT_PRODUCT" -> {
                //产品数达到上限
                val tip =
                    initConfigSubject.value?.text?.limitedNewToy
                        ?: "产品已达发布上限，如需发布请联系客服"
                // The tip is the config's limitedNewToy text when the config and that text are
                // both non-null; otherwise the built-in message is used.
                webViewLimitedDialogTip.onNext(tip)
            }
        }
    }
}
