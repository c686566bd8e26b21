/*
 * Serializable toy list payload; list, ids and count each default to null when absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ToyListResponseData(
    val list: List<ToyListResponseListItem>? = null,
    val ids: List<Int>? = null,
    val count: ToyListResponseCount? = null,
)
