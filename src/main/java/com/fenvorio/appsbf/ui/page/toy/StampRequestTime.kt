package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListRequest

/**
 * Resets the first field to 0 and stamps requestAt in epoch millis.
 */
object StampRequestTime : (ToyListRequest) -> ToyListRequest {
    override fun invoke(it: ToyListRequest) =
        it.copy(0, requestAt = System.currentTimeMillis().toString())

}
