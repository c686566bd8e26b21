/*
 * Holds one factory audit list entry decoded by kotlinx.serialization, mapping the snake_case JSON
 * keys onto Kotlin properties.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required; the other fields default to null, so objects lacking those keys still
 * decode, but a missing id makes decoding fail.
 */
@Serializable
data class FactoryAuditListResponseData (
    val id: Int,
    @SerialName("factory_logo") val factoryLogo: String? = null,
    @SerialName("factory_name") val factoryName: String? = null,
    @SerialName("factory_telephone") val factoryTelephone: String? = null,
    @SerialName("factory_contact") val factoryContact: String? = null,
    @SerialName("audit_status_id") val auditStatusId: Int? = null,
    @SerialName("apply_time") val applyTime: String? = null,
)
