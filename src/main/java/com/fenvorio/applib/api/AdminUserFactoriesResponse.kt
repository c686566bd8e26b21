/*
 * Serializable response with a numeric code, a message, and an optional datum list that is null
 * when absent.
 */
package com.fenvorio.applib.api

@kotlinx.serialization.Serializable
data class AdminUserFactoriesResponse (
    val code: Int,
    val msg: String,
    val data: List<AdminUserFactoriesResponseDatum>? = null
)
