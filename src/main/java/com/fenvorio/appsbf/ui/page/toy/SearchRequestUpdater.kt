package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListRequest

/**
 * Each call returns a copy with the given search text, the first positional field set to 0, and requestAt
 * set to the current time in milliseconds.
 */
internal class SearchRequestUpdater(val searchText: String) : Function1<ToyListRequest, ToyListRequest> {

    override fun invoke(request: ToyListRequest): ToyListRequest {
        return request.copy(
            0,
            content = searchText,
            requestAt = System.currentTimeMillis().toString(),
        )
    }

}
