/*
 * Response envelope with code, message and category entries; data defaults to null when absent.
 */
package com.fenvorio.applib.api

@kotlinx.serialization.Serializable
data class FactoryCategoryTypeSelectResponse (
    val code: Int,
    val msg: String,
    val data: List<FactoryCategoryTypeSelectResponseDatum>? = null
)
