/*
 * Holds one decoded record of contact, address and VIP fields plus an optional nested list of boot
 * entries, built from its serialized form by kotlinx.serialization.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdminUserFactoriesResponseDatum (
    val id: Int? = null,
    val contact: String? = null,
    val name: String? = null,
    val logo: String? = null,
    val mobilephone: String? = null,
    @SerialName("Detailed_address") val detailedAddress: String? = null,
    @SerialName("vip_expirated_date") val vipExpiratedDate: String? = null,
    @SerialName("vip_type") val vipType: Int? = null,
    @SerialName("bind_id") val bindId: Int? = null,
    @SerialName("is_limit_factory") val isLimitFactory: Int? = null,
    @SerialName("is_strength") val isStrength: Int? = null,
    @SerialName("vip_year") val vipYear: Int? = null,
    @SerialName("vip_year_text") val vipYearText: String? = null,
    val boots: List<AdminUserFactoriesResponseBoot>? = null
)
