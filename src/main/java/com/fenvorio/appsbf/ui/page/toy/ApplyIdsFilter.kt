/*
 * Filters the toy list down to the given ids: it closes the category menu, leaves batch mode and
 * marks more pages as available, then swaps in a request built from the ids.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.State

import com.fenvorio.applib.api.ToyListRequest

internal class ApplyIdsFilter(
    private val setHasMoreDelegate: State<(Boolean) -> Unit>,
    private val setRequestDelegate: State<((ToyListRequest) -> ToyListRequest) -> Unit>
) : (List<Int>) -> Unit {
    override fun invoke(ids: List<Int>) {
        myToysPageIsShowCategoryMenuSubject.onNext(false)
        myToysPageIsBatchSubject.onNext(false)
        setHasMoreDelegate.value(true)
        // ToyListIdsRequest copies the request with groupId set to ids and a fresh requestAt
        // timestamp.
        setRequestDelegate.value(ToyListIdsRequest(ids))
    }
}
