/*
 * Id test with operands swapped; RemoveToyAndUpdate uses it to drop the current toy outside the
 * draft tab.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.State
import com.fenvorio.applib.api.ToyListResponseListItem

class IsCurrentToyAlt(
    private val currentToyId: State<Int?>,
) : (ToyListResponseListItem) -> Boolean {
    override fun invoke(it: ToyListResponseListItem) = it.id == currentToyId.value
}
