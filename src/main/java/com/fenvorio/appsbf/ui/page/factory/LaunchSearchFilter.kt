/*
 * Rebuilds the visible category list from the full list, based on the current search text, inside
 * the client's IO launch.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.AdminSundryGetCategoryItem

internal class LaunchSearchFilter(
    private val clientState: ClientState,
    private val showItems: SnapshotStateList<AdminSundryGetCategoryItem>,
    private val categoryItems: SnapshotStateList<AdminSundryGetCategoryItem>,
    private val searchText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        clientState.launchIO {
            // Because the text is trimmed, a query of only spaces counts as empty and brings back
            // every category.
            val text = searchText.value.trim()
            showItems.clear()
            if (text.isEmpty()) {
                showItems.addAll(categoryItems)
            } else {
                // Case-sensitive substring match: "Tea" matches "Green Tea" but not "green tea".
                showItems.addAll(categoryItems.filter { it.name.contains(text) })
            }
        }
    }
}
