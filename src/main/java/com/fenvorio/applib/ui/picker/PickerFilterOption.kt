/*
 * Pairs a filter with a count and an optional first file stat, which may be null.
 */
package com.fenvorio.applib.ui.picker

data class PickerFilterOption(
    val filter: PickerFilter,
    val firstStat: PickerFileStat?,
    val count: Int,
)
