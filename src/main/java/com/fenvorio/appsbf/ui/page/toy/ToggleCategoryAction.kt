/*
 * Toggles one category's id in a shared SnapshotStateList, removing it when isSelected is true and
 * appending it otherwise.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenvorio.applib.api.FactoryCategoryTypeSelectResponseDatum

internal class ToggleCategoryAction(
    private val isSelected: Boolean,
    private val categoryIds: SnapshotStateList<Int>,
    private val datum: FactoryCategoryTypeSelectResponseDatum,
) : () -> Unit {
    override fun invoke() {
        // The flag is captured at construction, so calling the same instance again repeats the
        // same branch.
        if (isSelected) {
            categoryIds.remove(datum.id)
        } else {
            categoryIds.add(datum.id)
        }
    }
}
