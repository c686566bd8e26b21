/*
 * Serializable reply carrying an integer code, a message and a list of datum entries that may be
 * null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class QuotationPartsFindListByRandomResponse (
    val code: Int,
    val msg: String,
    val data: List<QuotationPartsFindListByRandomResponseDatum>?
)
