/*
 * Renders one row of the toy list by handing the item at an index to MyToysBox with its tab, batch
 * flag, checked and selected states, plus callbacks bound to that item.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysPageBoxItem(
    private val items: List<ToyListResponseListItem>,
    private val checks: SnapshotStateMap<Int, Boolean>,
    private val tabDelegate: State<String>,
    private val isBatchDelegate: State<Boolean>,
    private val currentToyIdDelegate: State<Int?>,
    private val clientState: ClientState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            val info = items[index]
            // Reading the State values during composition makes the row recompose when the tab,
            // batch mode or current toy id changes; checked is true only while the id is a key in
            // checks.
            val tab = tabDelegate.value
            val isBatch = isBatchDelegate.value
            MyToysBox(
                tab = tab,
                info = info,
                isBatch = isBatch,
                checked = checks.containsKey(info.id),
                selected = with(info.id) {
                    val currentToyId = currentToyIdDelegate.value
                    currentToyId != null && this == currentToyId
                },
                onSelect = MyToysPageBoxSelect(info),
                onCheck = MyToysPageBoxCheck(checks, info),
                onDetail = MyToysPageBoxDetail(clientState, info),
                onMenu = MyToysPageBoxMenu(clientState, info),
            )
        }
    }
}
