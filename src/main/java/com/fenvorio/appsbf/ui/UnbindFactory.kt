/*
 * Asks the server to delete the binding whose id factoryUnbindId holds, updates the cached bound
 * list and client info from the reply, then resets the id.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.MutableState

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.bindFactoriesSubject
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.api.factoryDelBind

suspend fun unbindFactory(state: ClientState,
                          factoryUnbindId: MutableState<Int>
) {
    val response = state.factoryDelBind(factoryUnbindId.value)
    if (null != response) {
        if (response.code == 200) {
            bindFactoriesSubject.value?.let {
                val bindFactoryItems = it.filter { bindItem ->
                    bindItem.bindId != factoryUnbindId.value
                }
                bindFactoriesSubject.onNext(bindFactoryItems)
            }
            factoryBindChangePublish.onNext(Unit)
        }
        // Publishes the client info whenever the reply carries data, even when the code is not
        // 200.
        response.data?.let {
            clientInfoSubject.onNext(it)
        }
    }
    // Also runs when the response is null, so the pending id is cleared either way.
    factoryUnbindId.value = 0
}
