/*
 * Click handler for one registration log entry: logs its name, then routes to the detail route
 * with its id.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.util.Log
import com.fenvorio.applib.ClientState

class FactoryRegisterLogClick(
    private val info: FactoryRegisterLogBoxInfo,
    private val clientState: ClientState
) : () -> Unit {
    override fun invoke() {
        Log.d("appsbf", "正在点击 ${info.name}")
        clientState.routeTo("factory_register_detail?id=${info.id}")
    }
}
