/*
 * Composes one toy grid cell: it takes the toy at the given index and passes it to MyToysBox2 with
 * its batch mode, check state and callbacks.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListResponseListItem

private class ToyGridItem(
    val items: List<ToyListResponseListItem>,
    val checks: SnapshotStateMap<Int, Boolean>,
    val isBatch: State<Boolean>,
    val clientState: ClientState,
) : @Composable LazyGridItemScope.(
    index: Int,
) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // 商品列表
        val info = items[index]
        // A toy is checked when its id is a key in checks, which ToyCheckChangeHandler updates;
        // reading isBatch.value and checks here makes the cell recompose when either changes.
        MyToysBox2(
            info = info,
            isBatch = isBatch.value,
            check = checks.containsKey(info.id),
            onCheckChange = ToyCheckChangeHandler(
                checks,
                info,
            ),
            onClickDetail = ToyDetailOpener(
                clientState,
                info,
            ),
        )
    }

}
