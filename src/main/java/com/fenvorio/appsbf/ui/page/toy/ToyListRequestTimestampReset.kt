package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListRequest

/**
 * Same first-page reset as on product change. A fresh requestAt makes the request differ.
 */
object ToyListRequestTimestampReset : (ToyListRequest) -> ToyListRequest {
    override fun invoke(toyListRequest: ToyListRequest): ToyListRequest =
        toyListRequest.copy(
            offset = 0,
            requestAt = System.currentTimeMillis().toString(),
        )
}
