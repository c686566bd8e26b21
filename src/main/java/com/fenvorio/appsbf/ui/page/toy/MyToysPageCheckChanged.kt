/*
 * Checkbox callback that records one toy's selection in the shared checks map, keyed by that toy's
 * id.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysPageCheckChanged(
    private val checks: SnapshotStateMap<Int, Boolean>,
    private val info: ToyListResponseListItem
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        if (checked) {
            checks[info.id] = true
        } else {
            // Unchecking removes the key rather than storing false, so key presence alone means
            // selected.
            checks.remove(info.id)
        }
    }
}
