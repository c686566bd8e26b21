/*
 * Deletes the toy in currentToyId, with toyRemove outside the "草稿箱" tab and toyDeleteDraft inside
 * it, then drops it from infos and decrements that tab's count through myToysPageCountSubject.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListResponseCount
import com.fenvorio.applib.api.ToyListResponseListItem
import com.fenvorio.applib.api.toyDeleteDraft
import com.fenvorio.applib.api.toyRemove

class RemoveToyAndUpdate(
    private val infos: SnapshotStateList<ToyListResponseListItem>,
    private val tab: State<String?>,
    private val currentToyId: State<Int>,
    private val count: State<ToyListResponseCount>,
    private val deleteOneDialogTip: State<String>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(state: ClientState) {
        if (tab.value != "草稿箱") { // 非草稿箱页面
            // The flag is 0 only while deleteOneDialogTip equals "是否删除？", otherwise 1.
            val response = state.toyRemove(listOf(currentToyId.value), if (deleteOneDialogTip.value != "是否删除？") 1 else 0)
            // A null response leaves infos and the counts untouched.
            response?.also {
                // Codes 206 and 207 only forward msg, to the dialog tip or to state.tip, and the
                // item stays listed.
                when (it.code) {
                    206 -> myToysPageDeleteOneDialogTipSubject.onNext(it.msg)
                    207 -> state.tip(it.msg)
                    else -> infos.removeIf(IsCurrentToyAlt(currentToyId))
                            .also {
                                // Only "展示中" or "隐藏中" decrement a count; any other tab, null
                                // included, changes none.
                                when (tab.value) {
                                    "展示中" -> myToysPageCountSubject.onNext(count.value.copy(toyCount = count.value.toyCount - 1))
                                    "隐藏中" -> myToysPageCountSubject.onNext(count.value.copy(toyHideCount = count.value.toyHideCount - 1))
                                }
                            }
                }
            }
        } else {
            // The draft reply is not checked, so the removal and the toyDraftsCount decrement
            // always follow.
            state.toyDeleteDraft(listOf(currentToyId.value))
            infos.removeIf(IsCurrentToy(currentToyId))
            myToysPageCountSubject.onNext(count.value.copy(toyDraftsCount = count.value.toyDraftsCount - 1))
        }
    }

}
