package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListRequest

internal object ResetRequestAfterRecommend : (ToyListRequest) -> ToyListRequest {
    override fun invoke(request: ToyListRequest): ToyListRequest {
        // First copy argument becomes 0; the new timestamp requestAt forces a reload.
        return request.copy(0, requestAt = System.currentTimeMillis().toString())
    }
}
