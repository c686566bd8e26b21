package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListRequest

internal class ToyListIdsRequest(
    private val ids: List<Int>
) : (ToyListRequest) -> ToyListRequest {
    override fun invoke(request: ToyListRequest): ToyListRequest {
        // First copy argument becomes 0; the timestamp requestAt makes this request differ from
        // the previous one.
        return request.copy(0, groupId = ids, requestAt = System.currentTimeMillis().toString())
    }
}
