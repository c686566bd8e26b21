/*
 * Toggles one item in the selection by publishing a new list on pickerSelectItemsSubject instead
 * of changing the current list.
 */
package com.fenvorio.applib.ui.picker

import android.content.Context
import androidx.compose.runtime.State

internal class PickToggleAction(
    private val isSelect: Boolean,
    private val context: Context,
    private val stat: PickerFileStat,
    private val selectItems: State<List<PickerFileStat>>,
    private val pickMaxCount: State<Int>
) : () -> Unit {
    override fun invoke() {
        // Removal matches by id, so every entry with stat's id is dropped. Adding needs room under
        // pickMaxCount and a true result from context.checkLimit(stat); for example, with a
        // maximum of 9 and 9 items already selected, nothing is published.
        if (isSelect) {
            pickerSelectItemsSubject.onNext(selectItems.value.filterNot { it.id == stat.id })
        } else if (selectItems.value.size < pickMaxCount.value && context.checkLimit(stat)) {
            pickerSelectItemsSubject.onNext(selectItems.value + stat)
        }
    }
}
