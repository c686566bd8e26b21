/*
 * Renders one toy row and handles its menu actions. Row state is read from the shared delegates on
 * each composition: the tab, batch mode, whether the toy's id is in checks, and whether it is the
 * current toy. Opening the menu publishes the toy id as current. 编辑 routes to the edit web page,
 * and 删除 marks the toy current before the delete tip is sent. 展示 calls the unhide request in a
 * coroutine, then updates the list, the counts and the 展示中 request.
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
import com.fenvorio.applib.api.toyBatchSetHide

import kotlinx.coroutines.Job

/**
 * 列表中单个玩具条目：编辑、展示（取消隐藏）、删除
 */
internal class MyToysPageItemBody(
    private val items: List<ToyListResponseListItem>,
    private val checks: SnapshotStateMap<Int, Boolean>,
    private val tabDelegate: State<String>,
    private val isBatchDelegate: State<Boolean>,
    private val currentToyIdDelegate: State<Int?>,
    private val clientState: ClientState,
    private val infos: SnapshotStateList<ToyListResponseListItem>,
    private val countDelegate: State<ToyListResponseCount>,
    private val onRequestChangedDelegate: State<(String, ToyListRequest) -> Job>,
    private val inShowRequestDelegate: MutableState<ToyListRequest>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index comes from the lazy list, so items must still hold that position or the lookup
        // throws.
        val info = items[index]
        val tab = tabDelegate.value
        val isBatch = isBatchDelegate.value
        // Selection is key presence in checks, matching how MyToysPageCheckChanged removes the id
        // on uncheck.
        val checked = checks.containsKey(info.id)
        // Only the row whose id equals the current toy id is enabled; a null current id disables
        // every row.
        val checkEnabled = info.id == currentToyIdDelegate.value
        // Opening the menu marks this toy current; closing it leaves the current id as it was.
        MyToysBox(
            tab = tab,
            item = info,
            isBatch = isBatch,
            checked = checked,
            checkEnabled = checkEnabled,
            onShowMenuChanged = { show ->
                if (show) myToysPageCurrentToyIdSubject.onNext(info.id)
            },
            checkChanged = MyToysPageCheckChanged(checks, info),
            onClickDetail = MyToysPageOpenDetail(clientState, info)
        ) {
            // Labels are matched by exact text; any other label does nothing.
            when (it) {
                "编辑" -> {
                    clientState.routeTo("webview?path=/product/create/2?id=${info.id}")
                }

                "展示" -> {
                    clientState.launchIO {
                        // A one-element id list is sent, so the batch call affects only this toy.
                        val resp = toyBatchSetHide(listOf(info.id), 0)
                        // A null response ends the action with no tip and no change to the list or
                        // counts.
                        if (resp === null) return@launchIO
                        // Code 208 shows the server message and leaves everything unchanged; any
                        // other code is handled as success.
                        if (resp.code == 208) {
                            tip(resp.msg)
                        } else {
                            // Removes by id, so a shifted or shrunk list still drops the right item.
                            infos.removeAll { item -> item.id == info.id }
                            // 展示数 +1，隐藏数 -1
                            myToysPageCountSubject.onNext(
                                countDelegate.value.copy(
                                    toyCount = countDelegate.value.toyCount + 1,
                                    toyHideCount = countDelegate.value.toyHideCount - 1,
                                )
                            )
                            // Reloads the 展示中 tab with its stored request; the returned Job is not
                            // kept.
                            onRequestChangedDelegate.value.invoke(
                                "展示中",
                                inShowRequestDelegate.value
                            )
                        }
                    }
                }

                "删除" -> {
                    // The id is published before the tip, so the current toy is already set when
                    // the dialog is shown.
                    myToysPageCurrentToyIdSubject.onNext(info.id)
                    myToysPageDeleteOneDialogTipSubject.onNext("是否删除？")
                }
            }
        }
    }
}
