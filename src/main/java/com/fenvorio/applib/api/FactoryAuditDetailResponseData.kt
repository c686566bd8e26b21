/*
 * Holds one factory audit record decoded from kotlinx.serialization data: the factory's contact
 * details, its region as ids and as names, license, business ids, audit status, audit and apply
 * times, reject text and logo.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a key absent from the payload decodes to
 * null rather than failing. SerialName maps the snake_case keys, and id keeps its own name.
 * Province, city and district each come both as an id and as a name, and nothing here checks that
 * the two agree.
 */
@Serializable
data class FactoryAuditDetailResponseData(
    val id: Int? = null,
    @SerialName("factory_name") val factoryName: String? = null,
    @SerialName("factory_telephone") val factoryTelephone: String? = null,
    @SerialName("factory_mobilephone") val factoryMobilephone: String? = null,
    @SerialName("factory_contact") val factoryContact: String? = null,
    @SerialName("factory_province_id") val factoryProvinceId: Int? = null,
    @SerialName("factory_city_id") val factoryCityId: Int? = null,
    @SerialName("factory_district_id") val factoryDistrictId: Int? = null,
    @SerialName("factory_province") val factoryProvince: String? = null,
    @SerialName("factory_city") val factoryCity: String? = null,
    @SerialName("factory_district") val factoryDistrict: String? = null,
    @SerialName("factory_address") val factoryAddress: String? = null,
    /** 营业执照编号 */
    @SerialName("business_license") val businessLicense: String? = null,
    @SerialName("factory_qq") val factoryQq: String? = null,
    @SerialName("business_ids") val businessIds: List<Int>? = null,
    @SerialName("audit_status_id") val auditStatusId: Int? = null,
    @SerialName("audit_time") val auditTime: String? = null,
    @SerialName("audit_reject") val auditReject: String? = null,
    @SerialName("apply_time") val applyTime: String? = null,
    @SerialName("factory_logo") val factoryLogo: String? = null
)
