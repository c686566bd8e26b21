/*
 * Holds the account and factory details returned by an admin mobile login, decoded with
 * kotlinx.serialization; the SerialName annotations map snake_case and upper-case JSON keys onto
 * camelCase properties.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to null, or to false for the last three
 * flags. Unannotated properties such as imSig and ftyType use their Kotlin names as JSON keys.
 */
@Serializable
data class AdminSignMobileLoginClientInfo(
    val id: Int? = null,
    val avatar: String? = null,
    val nickname: String? = null,
    @SerialName("user_mobile")
    val userMobile: String? = null,
    val email: String? = null,
    @SerialName("factory_id")
    val factoryId: Int? = null,
    @SerialName("factory_name")
    val factoryName: String? = null,
    val logo: String? = null,
    @SerialName("vip_expirated_date")
    val vipExpiratedDate: String? = null,
    val imSig: AdminSignMobileLoginResponseIMSig? = null,
    val access: AdminSignMobileLoginClientAccess? = null,
    val ftyType: String? = null,
    val contactType: String? = null,
    @SerialName("is_limit_factory")
    val isLimitFactory: Int? = null,
    @SerialName("FACTORY_APP_ID")
    val factoryAppId: String? = null,

    val ignoreToHome: Boolean? = null,

    val isUpdateLoading: Boolean = false,

    val isSwitched: Boolean = false,

    val isReloaded: Boolean = false,
)
