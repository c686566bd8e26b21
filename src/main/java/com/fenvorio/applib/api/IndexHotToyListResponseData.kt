/*
 * Holds the response's data payload as two optional groups, read from JSON keys "TikTok" and
 * "Amazon".
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing key leaves its group null.
 */
@Serializable
data class IndexHotToyListResponseData(
    @SerialName("TikTok")
    val tikTok: IndexHotToyListResponseDataGroup? = null,
    @SerialName("Amazon")
    val amazon: IndexHotToyListResponseDataGroup? = null)
