/*
 * Holds one factory's details decoded from JSON with kotlinx.serialization, where @SerialName maps
 * snake_case keys such as province_id onto camelCase properties.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable with a null default, so a key missing from the JSON decodes as null
 * instead of failing, and product_category decodes as a list of integers.
 */
@Serializable
data class FactoryAuditDetailInfo(
    val id: Int? = null,
    val validation: String? = null,
    @SerialName("factory_name")
    val factoryName: String? = null,
    val contact: String? = null,
    val telephone: String? = null,
    val mobilephone: String? = null,
    @SerialName("province_id")
    val provinceId: Int? = null,
    @SerialName("city_id")
    val cityId: Int? = null,
    @SerialName("district_id")
    val districtId: Int? = null,
    val address: String? = null,
    val qq: String? = null,
    @SerialName("product_category")
    val productCategory: List<Int>? = null,
    @SerialName("factory_logo")
    val factoryLogo: String? = null,
    @SerialName("business_license")
    val businessLicense: String? = null
)
