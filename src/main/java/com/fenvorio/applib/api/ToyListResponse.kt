/*
 * Toy-list reply envelope; msg and data decode as null when absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ToyListResponse(
    val code: Int,
    val msg: String? = null,
    val data: ToyListResponseData? = null
)
