/*
 * Holds seven notification flag values, mapped by kotlinx.serialization from snake_case JSON keys
 * to camelCase properties.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A key missing from the JSON decodes to the default 0, but an explicit JSON null stays null, so
 * readers must handle both values.
 */
@Serializable
data class AdminUserDetailPushResponseData(
    @SerialName("is_receive_notice") val isReceiveNotice: Int? = 0,
    @SerialName("is_inquiry_notice") val isInquiryNotice: Int? = 0,
    @SerialName("is_supplement_notice") val isSupplementNotice: Int? = 0,
    @SerialName("is_purchase_notice") val isPurchaseNotice: Int? = 0,
    @SerialName("is_delivery_notice") val isDeliveryNotice: Int? = 0,
    @SerialName("is_im_notice") val isImNotice: Int? = 0,
    @SerialName("is_push_live") val isPushLive: Int? = 0
)
