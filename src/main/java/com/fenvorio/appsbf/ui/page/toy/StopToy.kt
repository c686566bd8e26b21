package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.State
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.toyStopToy

class StopToy(
    private val toyIds: List<Int>,
    private val stop: Boolean,
    private val setRequest: State<((ToyListRequest) -> ToyListRequest) -> Unit>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        // true maps to 1 and false to 0, the Int form toyStopToy takes.
        val stopTime: Int = if (stop) 1 else 0
        state.toyStopToy(toyIds, stopTime)
            ?.also { state.tip(it.msg) }
        myToysPageIsBatchSubject.onNext(false)
        // Runs after leaving batch mode; the fresh requestAt makes this request differ from the
        // last.
        setRequest.value(StampRequestTime)
    }

}
