package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.ToyListResponseCount
import com.fenvorio.applib.api.ToyListResponseListItem
import com.fenvorio.applib.api.toyBatchSetHide
import kotlinx.coroutines.Job

/**
 * On a null response nothing changes locally. The hidden toy is removed by id, so a list that
 * shifted or shrank meanwhile still drops the right item.
 */
private suspend fun ClientState.hideToy(
    info: ToyListResponseListItem,
    infos: SnapshotStateList<ToyListResponseListItem>,
    index: Int,
    count: State<ToyListResponseCount>,
    onRequestChanged: State<(String, ToyListRequest) -> Job?>,
    inHideRequest: MutableState<ToyListRequest>,
) {
    val response = toyBatchSetHide(
        list = listOf(info.id),
        isHide = 1,
    )
    if (response != null) {
        // Counts shift by one: toyCount 10 and toyHideCount 2 become 9 and 3.
        infos.removeAll { item -> item.id == info.id }
        myToysPageCountSubject.onNext(
            count.value.copy(
                toyCount = count.value.toyCount - 1,
                toyHideCount = count.value.toyHideCount + 1,
            ),
        )
        // Runs only after a successful hide, re-requesting with the current inHideRequest.
        onRequestChanged.value("隐藏中", inHideRequest.value)
    }
}
