/*
 * Serializable envelope of code, message and one detail object; missing fields default to null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactoryAuditDetailResponse (
    val code: Int? = null,
    val msg: String? = null,
    val data: FactoryAuditDetailResponseData? = null
)
