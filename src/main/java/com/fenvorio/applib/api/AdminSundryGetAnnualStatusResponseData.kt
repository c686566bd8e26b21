/*
 * Serializable holder of three optional integer fields and four optional string fields.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so the fields are optional when decoding and a missing key
 * leaves that property null.
 */
@Serializable
data class AdminSundryGetAnnualStatusResponseData (
    val window: Int? = null,
    val show: Int? = null,
    val state: Int? = null,
    val picture: String? = null,
    val url: String? = null,
    val tc: String? = null,
    val retina: String? = null
)
