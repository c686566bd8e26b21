/*
 * Top-level reply that decodes a status code, a message, and an entry list that is null when the
 * list is absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class IndexWaitingNumberResponse(
    val code: Int,
    val msg: String,
    val data: List<IndexWaitingNumberResponseDatum>? = null,
)
