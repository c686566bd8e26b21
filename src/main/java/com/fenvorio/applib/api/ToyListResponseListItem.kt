/*
 * Holds one toy list entry decoded from snake_case JSON keys via kotlinx.serialization, and is
 * Parcelable so entries can travel between Android components.
 */
package com.fenvorio.applib.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id lacks a default, so decoding fails when it is absent, while any other missing key simply
 * leaves its property null.
 */
@Parcelize
@Serializable
data class ToyListResponseListItem(
    val id: Int,
    @SerialName("article_number") val articleNumber: String? = null,
    val name: String? = null,
    @SerialName("exworks_price") val exworksPrice: Double? = null,
    @SerialName("stop_time") val stopTime: String? = null,
    @SerialName("is_stop") val isStop: Int? = null,
    @SerialName("is_hide") val isHide: Int? = null,
    @SerialName("updated_time") val updatedTime: String? = null,
    val picture: String? = null,
    @SerialName("audit_status_id") val auditStatusId: Int? = null,
    @SerialName("can_hide_operate") val canHideOperate: Int? = null,
    @SerialName("is_recommended_toy") val isRecommendedToy: Int? = null,
): Parcelable
