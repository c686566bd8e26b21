/*
 * Sets or clears the recommend flag on the given toys in one call and shows any reply message as a
 * tip. It then ends batch mode and restamps the request so the list reloads.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.State

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.toyBatchSetRecommend

internal class BatchSetRecommend(
    private val toyIds: List<Int>,
    private val recommend: Boolean,
    private val setRequestDelegate: State<((ToyListRequest) -> ToyListRequest) -> Unit>
) {
    suspend operator fun invoke(state: ClientState) {
        // compareTo(false) sends 1 when recommend is true and 0 when it is false.
        state.toyBatchSetRecommend(toyIds, recommend.compareTo(false))?.let {
            state.tip(it.msg)
        }
        myToysPageIsBatchSubject.onNext(false)
        setRequestDelegate.value(ResetRequestAfterRecommend)
    }
}
