/*
 * Pairs a time string with nullable lists of country entries and list elements, all decoded by
 * kotlinx.serialization.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class IndexHotToyListResponseDataGroup(
    val time: String?,
    val country: List<IndexHotToyListResponseDataCountry>?,
    val list: List<IndexHotToyListResponseDataListElement>?
)
