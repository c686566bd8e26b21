/*
 * Loads file stats through the context under the given permissions and filter, then publishes the
 * result on pickPagePickerFileStats.
 */
package com.fenvorio.applib.ui.picker

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal fun loadPickerFileStats(
    context: Context,
    permissions: SnapshotStateMap<String, Boolean>,
    filter: PickerFilter
) {
    pickPagePickerFileStats.onNext(context.loadFileStats(permissions, filter))
}
