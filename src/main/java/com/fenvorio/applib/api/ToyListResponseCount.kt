package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * Totals of the three toy tabs (shown, hidden, drafts); a missing key counts as 0.
 */
@Serializable
data class ToyListResponseCount(
    val toyCount: Int = 0,
    val toyHideCount: Int = 0,
    val toyDraftsCount: Int = 0,
)
