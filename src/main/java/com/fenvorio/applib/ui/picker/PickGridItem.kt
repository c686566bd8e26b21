package com.fenvorio.applib.ui.picker

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
private fun PickGridItem(
    items: List<PickerFileStat>,
    index: Int,
    selectIds: State<Set<Int>>,
    imageLoader: State<ImageLoader>,
    context: Context,
    selectItems: State<List<PickerFileStat>>,
    pickMaxCount: State<Int>
) {
    // Selection is checked by id, and the same isSelect is passed to the toggle so the action
    // matches what is drawn.
    val stat = items[index]
    val isSelect = selectIds.value.contains(stat.id)
    FilePickBox(
        data = stat,
        isSelect = isSelect,
        imageLoader = imageLoader.value,
        toggleSelect = PickToggleAction(isSelect, context, stat, selectItems, pickMaxCount)
    )
}
