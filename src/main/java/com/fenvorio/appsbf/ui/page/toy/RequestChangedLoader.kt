/*
 * Fetches one page of toys for the current tab and merges it into that tab's observable list,
 * hasMore flag and id list. A request with offset 0 first clears the tab's items and check map, so
 * a reset replaces the list while later offsets append to it. After the fetch, the response count
 * goes to myToysPageCountSubject, and the tab's total is read back from that subject to decide
 * whether more pages remain. Any tab label other than "展示中" or "隐藏中" is routed to the draft state.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.ToyListResponseListItem
import com.fenvorio.applib.api.toyList

internal class RequestChangedLoader(
    private val nowRequest: ToyListRequest,
    private val nowTab: String,
    private val inShowToys: SnapshotStateList<ToyListResponseListItem>,
    private val inShowChecks: SnapshotStateMap<Int, Boolean>,
    private val inHideToys: SnapshotStateList<ToyListResponseListItem>,
    private val inHideChecks: SnapshotStateMap<Int, Boolean>,
    private val inDraftToys: SnapshotStateList<ToyListResponseListItem>,
    private val inDraftChecks: SnapshotStateMap<Int, Boolean>,
    private val inShowHasMore: MutableState<Boolean>,
    private val inHideHasMore: MutableState<Boolean>,
    private val inDraftHasMore: MutableState<Boolean>,
    private val inShowIds: MutableState<List<Int>?>,
    private val inHideIds: MutableState<List<Int>?>,
    private val inDraftIds: MutableState<List<Int>?>
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(clientState: ClientState) {
        // The clear runs before the fetch, so if toyList returns null, the tab stays empty and
        // none of the updates below happen.
        if (nowRequest.offset == 0) {
            when (nowTab) {
                "展示中" -> {
                    inShowToys.clear(); inShowChecks.clear()
                }

                "隐藏中" -> {
                    inHideToys.clear(); inHideChecks.clear()
                }

                else -> {
                    inDraftToys.clear(); inDraftChecks.clear()
                }
            }
        }

        val data = clientState.toyList(nowRequest)
        data?.let { res ->
            val tab = nowTab
            val newList = res.data?.list
            // This is pushed before curCount is read, so the total used below reflects this
            // response's count whenever one is present.
            res.data?.count?.let { myToysPageCountSubject.onNext(it) }
            val curList = when (tab) {
                "展示中" -> inShowToys
                "隐藏中" -> inHideToys
                else -> inDraftToys
            }
            val curCount = when (tab) {
                "展示中" -> myToysPageCountSubject.value?.toyCount ?: 0
                "隐藏中" -> myToysPageCountSubject.value?.toyHideCount ?: 0
                else -> myToysPageCountSubject.value?.toyDraftsCount ?: 0
            }
            // More pages remain while the loaded items stay below the tab's total count
            val hasMore = newList != null && newList.isNotEmpty() && (curList.size + newList.size < curCount)
            // hasMore is computed before addAll, so curList.size still counts only the earlier
            // pages. For example, 20 loaded plus 10 new against a total of 35 gives 30 < 35, which
            // is true. A total of 30 gives false, and an empty or null page always gives false.
            when (tab) {
                "展示中" -> inShowHasMore.value = hasMore
                "隐藏中" -> inHideHasMore.value = hasMore
                else -> inDraftHasMore.value = hasMore
            }
            if (newList != null) {
                when (tab) {
                    "展示中" -> inShowToys.addAll(newList)
                    "隐藏中" -> inHideToys.addAll(newList)
                    else -> inDraftToys.addAll(newList)
                }
            }
            val ids = res.data?.ids
            // Ids are replaced only when the response carries them, so a null ids field keeps the
            // tab's previous list.
            if (ids != null) {
                when (tab) {
                    "展示中" -> inShowIds.value = ids
                    "隐藏中" -> inHideIds.value = ids
                    else -> inDraftIds.value = ids
                }
            }
        }
    }
}
