/*
 * Predicate matching an item whose id equals currentToyId's value, read fresh at every call.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.State
import com.fenvorio.applib.api.ToyListResponseListItem

class IsCurrentToy(private val currentToyId: State<Int?>) :
    (ToyListResponseListItem) -> Boolean {
    override fun invoke(it: ToyListResponseListItem) =
        currentToyId.value == it.id
}
