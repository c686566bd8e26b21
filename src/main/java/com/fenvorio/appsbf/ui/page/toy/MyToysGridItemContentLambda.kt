/*
 * Draws one grid cell. It looks up the toy at the grid's index, derives the batch and checked
 * flags from shared state, and hands MyToysBox2 new check and detail callbacks bound to that toy.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListResponseListItem

// LazyVerticalGrid(): 列表项
class MyToysGridItemContentLambda(
    private val items: List<ToyListResponseListItem>,
    private val checks: SnapshotStateMap<Int, Boolean>,
    private val isBatchState: State<Boolean>,
    private val clientState: ClientState,
) : @Composable LazyGridItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index comes from the grid and must fall within items.
        val info = items[index]
        // Checked is map membership, which matches how MyToysGridCheckLambda adds and removes ids.
        MyToysBox2(
            info,
            isBatch = isBatchState.value,
            isCheck = checks.containsKey(info.id),
            onCheck = MyToysGridCheckLambda(checks, info),
            onDetail = MyToysGridDetailLambda(clientState, info)
        )
    }
}
