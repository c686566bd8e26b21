package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.State

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.toyBatchSetHide

internal class BatchSetHide(
    private val toyIds: List<Int>,
    private val setRequestDelegate: State<((ToyListRequest) -> ToyListRequest) -> Unit>
) {
    suspend operator fun invoke(state: ClientState) {
        // The last argument is always 1 here.
        toyBatchSetHide(state, toyIds, 1)?.let {
            state.tip(it.msg)
        }
        // Runs even on a null response, so batch mode closes and the list reloads.
        myToysPageIsBatchSubject.onNext(false)
        setRequestDelegate.value(ResetRequestAfterHide)
    }
}
