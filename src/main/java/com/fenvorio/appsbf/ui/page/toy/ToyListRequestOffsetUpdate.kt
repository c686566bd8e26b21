/*
 * Builds the next-page request by setting offset to the number of items already loaded and
 * requestAt to a new timestamp. With 20 loaded items, the next request starts at offset 20.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.ToyListResponseListItem

class ToyListRequestOffsetUpdate(
    private val infos: SnapshotStateList<ToyListResponseListItem>,
) : (ToyListRequest) -> ToyListRequest {
    override fun invoke(t: ToyListRequest): ToyListRequest =
        t.copy(
            offset = infos.size,
            requestAt = System.currentTimeMillis().toString(),
        )
}
