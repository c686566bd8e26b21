package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.State
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.toyBatchSetHide

/**
 * Passes 0 as the second argument, leaves batch mode, then re-stamps the request so its value
 * changes.
 */
class BatchSetHide(
    private val toyIds: List<Int>,
    private val setRequest: State<((ToyListRequest) -> ToyListRequest) -> Unit>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        state.toyBatchSetHide(toyIds, 0)
            ?.also { state.tip(it.msg) }
        myToysPageIsBatchSubject.onNext(false)
        setRequest.value(StampRequestTime)
    }

}
