/*
 * Draws one list row. It reads the current tab, batch mode, checked set and current toy id from
 * shared state and passes them, with four callbacks bound to the toy, to MyToysBox. The action
 * callback also carries the list, count and request state, so hide, edit and delete can run from
 * the row.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.ToyListResponseCount
import com.fenvorio.applib.api.ToyListResponseListItem
import kotlinx.coroutines.Job

// LazyList(): 列表项
class MyToysListItemContentLambda(
    private val items: List<ToyListResponseListItem>,
    private val checks: SnapshotStateMap<Int, Boolean>,
    private val tabState: State<String>,
    private val isBatchState: State<Boolean>,
    private val currentToyIdState: State<Int?>,
    private val clientState: ClientState,
    private val infos: SnapshotStateList<ToyListResponseListItem>,
    private val countState: State<ToyListResponseCount>,
    private val onRequestChangedState: State<(tab: String, request: ToyListRequest) -> Job>,
    private val inHideRequestState: MutableState<ToyListRequest>,
) : @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Reading tabState.value during composition makes the row recompose when the tab changes.
        val tab = tabState.value
        val info = items[index]
        // isCurrent is false when no toy is current. For a current id of 7 and info.id of 7 it is
        // true. For null, the safe call yields null, and null == true is false.
        MyToysBox(
            tab,
            info,
            isBatch = isBatchState.value,
            isCheck = checks.containsKey(info.id),
            isCurrent = currentToyIdState.value?.equals(info.id) == true,
            onSelect = MyToysBoxSelectLambda(info),
            onCheck = MyToysBoxCheckLambda(checks, info),
            onDetail = MyToysBoxDetailLambda(clientState, info),
            onAction = MyToysItemActionLambda(
                clientState, info, infos, index, countState, onRequestChangedState, inHideRequestState
            )
        )
    }
}
