/*
 * Draws one grid cell as a button for item i of homeItemsState. In edit mode the button shows a
 * minus badge and a click removes the item's id from ids. Otherwise a click asks clientState to
 * act on the item.
 */
package com.fenvorio.appsbf.ui.page.gists

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenvorio.applib.ClientState

class GistsCustomShortcutItem(
    private val homeItemsState: State<List<GistsItem>>,
    private val isEditState: MutableState<Boolean>,
    private val ids: SnapshotStateList<Int>, // out
    private val clientState: ClientState,
    private val context: Context,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        GistsItemButton(
            item = homeItemsState.value[i],
            mode = if (isEditState.value) GistsItemButtonMode.Minus else GistsItemButtonMode.Normal,
            onClicked = {

                // modify quick fn setting
                if (isEditState.value) {
                    // Removes one occurrence of the id; an absent id leaves ids unchanged.
                    ids.remove(homeItemsState.value[i].id)
                }

                // take action to fn
                else {
                    clientState.actionTo(homeItemsState.value[i], context)
                }

            })
    }
}
