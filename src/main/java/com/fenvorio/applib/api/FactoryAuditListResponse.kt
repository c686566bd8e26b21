/*
 * Serializable envelope of code, message and an entry list; missing fields default to null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactoryAuditListResponse (
    val code: Int? = null,
    val msg: String? = null,
    val data: List<FactoryAuditListResponseData>? = null
)
