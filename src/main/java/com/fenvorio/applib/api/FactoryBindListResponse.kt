/*
 * Serializable reply with a status code, a message, and an entry list that is null when the key is
 * omitted.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactoryBindListResponse(
    val code: Int,
    val msg: String,
    val data: List<FactoryBindListResponseDatum>?=null
)
