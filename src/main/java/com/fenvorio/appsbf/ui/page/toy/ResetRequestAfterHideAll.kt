package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListRequest

internal object ResetRequestAfterHideAll : (ToyListRequest) -> ToyListRequest {
    override fun invoke(request: ToyListRequest): ToyListRequest {
        // Same reset as ResetRequestAfterHide: first argument 0, new timestamp requestAt.
        return request.copy(0, requestAt = System.currentTimeMillis().toString())
    }
}
