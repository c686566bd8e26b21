/*
 * Holds the request body for creating a factory record, serialized with kotlinx.serialization,
 * where multi-word properties map to snake_case JSON keys.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with null defaults may be absent when decoding; every other property is required, so
 * a JSON object missing any of them makes decoding throw a SerializationException.
 */
@Serializable
data class FactoryCreateFactoryRequest(
    val id: Int? = null,
    val validation: String,

    @SerialName("factory_name") val factoryName: String,
    val contact: String,
    val mobilephone: String,

    @SerialName("province_id") val provinceId: Int,
    @SerialName("city_id") val cityId: Int,
    @SerialName("district_id") val districtId: Int,
    val address: String,

    val telephone: String? = null,
    val qq: String? = null,

    @SerialName("product_category") val productCategory: List<Int>? = null,

    @SerialName("factory_logo") val factoryLogo: String? = null,
    @SerialName("business_license") val businessLicense: String? = null
)
