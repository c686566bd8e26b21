/*
 * Returns a copy of a list request with the given sort and offset reset to 0, which makes
 * RequestChangedLoader clear the tab's items before loading.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.ToyListRequestSort

internal class SetSortRequestTransform(
    private val sort: ToyListRequestSort
) : (ToyListRequest) -> ToyListRequest {
    override fun invoke(request: ToyListRequest): ToyListRequest {
        return request.copy(offset = 0, order = sort)
    }
}
