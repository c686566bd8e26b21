/*
 * Renders one grid cell. It reads the item at index and treats it as selected when its id is in
 * selectIds. It then passes FilePickBox a PickToggleAction built from that flag, the current
 * selection and the maximum count.
 */
package com.fenvorio.applib.ui.picker

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import coil.ImageLoader

@Composable
internal fun PickGridItem(
    items: List<PickerFileStat>,
    index: Int,
    selectIds: State<Set<Long>>,
    imageLoader: State<ImageLoader>,
    context: Context,
    selectItems: State<List<PickerFileStat>>,
    pickMaxCount: State<Int>
) {
    val stat = items[index]
    // The flag is fixed inside the action, so each recomposition builds a new action that matches
    // the current selection.
    val isSelect = selectIds.value.contains(stat.id)
    FilePickBox(
        stat = stat,
        isSelect = isSelect,
        imageLoader = imageLoader.value,
        onClickSelect = PickToggleAction(isSelect, context, stat, selectItems, pickMaxCount)
    )
}
