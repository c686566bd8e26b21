package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.State

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.toyBatchSetHide

/**
 * isHide 1 hides the toys (展示中), 0 shows them again (隐藏中); then batch mode ends and the
 * request is re-stamped so the list reloads.
 */
internal class BatchSetHide(
    private val toyIds: List<Int>,
    private val isHide: Int,
    private val setRequestDelegate: State<((ToyListRequest) -> ToyListRequest) -> Unit>
) {
    suspend operator fun invoke(state: ClientState) {
        state.toyBatchSetHide(toyIds, isHide)?.let {
            state.tip(it.msg)
        }
        // Runs even on a null response, so batch mode closes and the list reloads.
        myToysPageIsBatchSubject.onNext(false)
        setRequestDelegate.value(ResetRequestAfterHide)
    }
}
