/*
 * Deletes the checked toys after the captcha step. The current tab decides whether it calls the
 * remove API or the draft-delete API, and the shared count and list states are updated afterwards.
 * It first waits 400 ms and emits CLOSE for the captcha, then sends every key of checkStateMap as
 * the id list. On a non-null response it lowers one count field by the number of map entries,
 * removes matching items from the list, and emits false to leave batch mode. A null response
 * changes none of these states.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListResponseCount
import com.fenvorio.applib.api.ToyListResponseListItem
import com.fenvorio.applib.api.toyDeleteDraft
import com.fenvorio.applib.api.toyRemove
import com.fenvorio.applib.ui.widget.CaptchaSlidingBlockStatus

import kotlinx.coroutines.delay

suspend fun ClientState.deleteSelectedToys(
    checkStateMap: SnapshotStateMap<Int, Boolean>,
    tabState: State<String>,
    infosSnapshotStateList: SnapshotStateList<ToyListResponseListItem>,
    toyListResponseCountState: State<ToyListResponseCount>
) {
    delay(400)
    myToysPageDeleteCaptchaStatusSubject.onNext(CaptchaSlidingBlockStatus.CLOSE)
    val tabName = tabState.value
    if (tabName != "草稿箱") {
        val toyIdList = checkStateMap.keys.toList()
        toyRemove(toyIdList)?.let {
            tip(it.msg)
            // tabState is read again after the suspending call. Any tab other than "展示中" or "隐藏中"
            // leaves the counts unchanged. For example, a toyCount of 10 with 3 checked entries
            // becomes 7.
            when (tabState.value) {
                "展示中" -> {
                    myToysPageCountSubject.onNext(
                        toyListResponseCountState.value.copy(
                            toyCount = toyListResponseCountState.value.toyCount - checkStateMap.size,
                        )
                    )
                }

                "隐藏中" -> {
                    myToysPageCountSubject.onNext(
                        toyListResponseCountState.value.copy(
                            toyHideCount = toyListResponseCountState.value.toyHideCount - checkStateMap.size,
                        )
                    )
                }
            }
            infosSnapshotStateList.removeIf { checkStateMap[it.id] == true }
            myToysPageIsBatchSubject.onNext(false)
        }
    } else {
        val toyIdList = checkStateMap.keys.toList()
        toyDeleteDraft(toyIdList)?.let {
            myToysPageCountSubject.onNext(
                toyListResponseCountState.value.copy(
                    toyDraftsCount = toyListResponseCountState.value.toyDraftsCount - checkStateMap.size,
                )
            )
            infosSnapshotStateList.removeIf { checkStateMap[it.id] == true }
            myToysPageIsBatchSubject.onNext(false)
        }
    }
}
