/*
 * Dispatches the action label chosen on a list item. Hide ("隐藏") starts background work, edit
 * ("编辑") opens the product edit page, and delete ("删除") marks the toy as current and raises a
 * delete confirmation tip. Any other label is ignored.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.ToyListResponseCount
import com.fenvorio.applib.api.ToyListResponseListItem
import kotlinx.coroutines.Job

internal class MyToysItemActionLambda(
    private val clientState: ClientState,
    private val info: ToyListResponseListItem,
    private val infos: SnapshotStateList<ToyListResponseListItem>,
    private val index: Int,
    private val countState: State<ToyListResponseCount>,
    private val onRequestChangedState: State<(tab: String, request: ToyListRequest) -> Job>,
    private val inHideRequestState: MutableState<ToyListRequest>,
) : (String) -> Unit {
    override fun invoke(action: String) {
        when (action) {
            "隐藏" -> {
                // The hide work runs through clientState.launchIO and receives everything it needs
                // to update the list, the count and the request state.
                clientState.launchIO(
                    MyToysItemHideCoroutine(
                        info,
                        infos,
                        index,
                        countState,
                        onRequestChangedState,
                        inHideRequestState,
                    )
                )
            }

            "编辑" -> {
                clientState.routeTo("webview?path=/product/create/2?id=${info.id}")
            }

            "删除" -> {
                // The toy that the confirmation concerns is marked before the tip text asking
                // whether to delete is pushed.
                myToysPageCurrentToyIdSubject.onNext(info.id)
                myToysPageDeleteOneDialogTipSubject.onNext("是否删除？")
            }
        }
    }
}
