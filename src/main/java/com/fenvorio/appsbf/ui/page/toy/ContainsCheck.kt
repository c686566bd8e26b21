/*
 * Predicate that is true when the item's id is a key in checks, whatever Boolean that key maps to.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenvorio.applib.api.ToyListResponseListItem

class ContainsCheck(private val checks: SnapshotStateMap<Int, Boolean>) :
    (ToyListResponseListItem) -> Boolean {
    override fun invoke(item: ToyListResponseListItem) = checks.containsKey(item.id)
}
