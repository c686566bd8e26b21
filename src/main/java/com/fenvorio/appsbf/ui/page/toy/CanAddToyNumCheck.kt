/*
 * Asks how many more toys the factory may add before opening the create page.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.toyGetFactoryCanAddToyNum
import com.fenvorio.applib.initConfigSubject
import com.fenvorio.appsbf.ui.widget.limitedDialogTip

internal class CanAddToyNumCheck {
    suspend operator fun invoke(state: ClientState) {
        state.toyGetFactoryCanAddToyNum()?.let {
            // Code 200 routes to creation on the main thread. Code 214 shows the limit dialog,
            // using a built-in text when the config has none. Any other code, or a null reply,
            // does nothing.
            when (it.code) {
                200 -> state.launchMain { routeToCreate() }
                214 -> limitedDialogTip.onNext(
                    initConfigSubject.value?.text?.limitedNewToy
                        ?: "产品已达发布上限，如需发布请联系客服"
                )
            }
        }
    }
}
