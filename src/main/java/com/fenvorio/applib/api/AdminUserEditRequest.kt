package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * FenvoRio Admin APP — 用户编辑请求。
 *
 * 所有字段默认为 null。
 */
@Serializable
data class AdminUserEditRequest(
    val avatar: String? = null,
    val nickname: String? = null,
    val email: String? = null,
    @SerialName("is_receive_notice") val isReceiveNotice: Int? = null,
    @SerialName("is_inquiry_notice") val isInquiryNotice: Int? = null,
    @SerialName("is_supplement_notice") val isSupplementNotice: Int? = null,
    @SerialName("is_purchase_notice") val isPurchaseNotice: Int? = null,
    @SerialName("is_delivery_notice") val isDeliveryNotice: Int? = null,
    @SerialName("is_im_notice") val isImNotice: Int? = null,
    @SerialName("is_push_live") val isPushLive: Int? = null,
)
