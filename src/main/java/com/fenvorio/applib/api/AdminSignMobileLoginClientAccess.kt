/*
 * Holds one decoded access record, mapping each snake_case serialized key to a camelCase Int or
 * String property through kotlinx.serialization.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any key is absent; the is_ and has_ fields are
 * Int, not Boolean.
 */
@Serializable
data class AdminSignMobileLoginClientAccess(
    val type: Int,
    @SerialName("has_booth") val hasBooth: Int,
    @SerialName("is_main") val isMain: Int,
    @SerialName("is_edit_toy") val isEditToy: Int,
    @SerialName("is_admin") val isAdmin: Int,
    @SerialName("binding_state") val bindingState: Int,
    @SerialName("is_receive_visitor_information") val isReceiveVisitorInformation: Int,
    @SerialName("is_limited_new_toy") val isLimitedNewToy: Int,
    @SerialName("is_limited_user") val isLimitedUser: Int,
    @SerialName("is_strength") val isStrength: Int,
    @SerialName("vip_year") val vipYear: Int,
    @SerialName("vip_year_text") val vipYearText: String,
)
