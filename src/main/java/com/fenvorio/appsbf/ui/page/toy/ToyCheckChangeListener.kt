/*
 * Records a toy's check state in a shared map keyed by toy id.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenvorio.applib.api.ToyListResponseListItem

private class ToyCheckChangeListener(
    val checks: SnapshotStateMap<Int, Boolean>,
    val info: ToyListResponseListItem,
) : Function1<Boolean, Unit> {

    override fun invoke(check: Boolean) {
        if (check) {
            checks[info.id] = true
        } else {
            // Removing the key rather than storing false keeps presence meaning checked.
            checks.remove(info.id)
        }
    }

}
