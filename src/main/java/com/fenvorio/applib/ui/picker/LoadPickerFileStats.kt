package com.fenvorio.applib.ui.picker

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Reads filter.value once per call, so a later filter change needs another call to reload; the
 * result is published to pickPagePickerFileStats.
 */
private fun loadPickerFileStats(
    context: Context,
    permissions: SnapshotStateMap<String, Boolean>,
    filter: State<PickerFilter>
) {
    pickPagePickerFileStats.onNext(loadFileStats(context, permissions, filter.value))
}
