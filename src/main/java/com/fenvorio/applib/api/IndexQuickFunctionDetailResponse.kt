/*
 * Serializable envelope holding code, message and optional detail data, null when absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class IndexQuickFunctionDetailResponse(
    val code: Int,
    val msg: String,
    val data: IndexQuickFunctionDetailResponseData? = null
)
