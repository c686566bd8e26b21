/*
 * Fetches the business number and publishes its data to businessNumberData; a null response or
 * null data publishes nothing.
 */
package com.fenvorio.appsbf.ui

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.indexBusinessNumber

suspend fun updateBusinessNumber(state: ClientState) {
    state.indexBusinessNumber()?.let { response ->
        response.data?.let {
            businessNumberData.onNext(it)
        }
    }
}
