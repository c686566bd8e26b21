/*
 * Switches the bound factory by collapsing the list at once, then requesting the switch on the
 * client's IO launcher and publishing the returned client info marked as switched.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.AdminUserFactoriesResponseDatum
import com.fenvorio.applib.api.factorySwitchBingFactory
import com.fenvorio.applib.clientInfoSubject

/**
 * 切换工厂
 */
internal class SwitchFactoryAction(
    private val clientState: ClientState,
    private val isExpand: MutableState<Boolean>
) : (AdminUserFactoriesResponseDatum) -> Unit {
    override fun invoke(f: AdminUserFactoriesResponseDatum) {
        isExpand.value = false
        clientState.launchIO {
            // A missing factory id is sent as 0.
            val response = factorySwitchBingFactory(f.id ?: 0)
            // No response or no data publishes nothing.
            response?.data?.let {
                clientInfoSubject.onNext(it.copy(isSwitched = true))
            }
        }
    }
}
