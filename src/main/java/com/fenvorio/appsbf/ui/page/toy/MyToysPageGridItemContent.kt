/*
 * Renders one grid cell by passing the item at an index to MyToysBox2 with its batch flag and
 * checked state, plus check and detail callbacks bound to that item.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysPageGridItemContent(
    private val items: List<ToyListResponseListItem>,
    private val checks: SnapshotStateMap<Int, Boolean>,
    private val isBatchDelegate: State<Boolean>,
    private val clientState: ClientState,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        with(scope) {
            // items[index] throws for an index outside the list, so the grid's item count must
            // match items.
            val info = items[index]
            val isBatch = isBatchDelegate.value
            MyToysBox2(
                info = info,
                isBatch = isBatch,
                checked = checks.containsKey(info.id),
                onCheck = MyToysPageGridCheck(checks, info),
                onDetail = MyToysPageGridDetail(clientState, info),
            )
        }
    }
}
