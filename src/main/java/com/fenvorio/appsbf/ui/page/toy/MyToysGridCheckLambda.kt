/*
 * Updates the shared checks map when a grid item's checkbox changes, keyed by the toy's id.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysGridCheckLambda(
    private val checks: SnapshotStateMap<Int, Boolean>,
    private val info: ToyListResponseListItem,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Only true is ever stored and unchecking removes the key, so presence in the map alone
        // means checked.
        if (checked) {
            checks[info.id] = true
        } else {
            checks.remove(info.id)
        }
    }
}
