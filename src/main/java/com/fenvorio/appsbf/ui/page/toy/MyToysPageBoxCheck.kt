/*
 * Keeps the shared checks map in step with one toy's checkbox: checking maps its id to true,
 * unchecking removes the key rather than storing false.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysPageBoxCheck(
    private val checks: SnapshotStateMap<Int, Boolean>,
    private val info: ToyListResponseListItem,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        with(checks) {
            if (checked) {
                put(info.id, true)
            } else {
                remove(info.id)
            }
        }
    }
}
