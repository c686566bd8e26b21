/*
 * Holds one country entry decoded by kotlinx.serialization, mapping snake_case JSON keys onto
 * camelCase properties.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so an absent key leaves it null.
 */
@Serializable
data class IndexHotToyListResponseDataCountry(
    val country: String? = null,
    @SerialName("country_icon")
    val countryIcon: String? = null,
    @SerialName("country_id")
    val countryID: Int? = null,
)
