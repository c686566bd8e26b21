/*
 * Decodes one advert entry; decoding fails without id or advertiser_type, while both strings may
 * be absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PromotionIndexAdvertListResponseDatum (
    val id: Int,

    @SerialName("picture_md")
    val pictureMd: String? = null,

    @SerialName("advertiser_type")
    val advertiserType: Int,

    @SerialName("refresh_md")
    val refreshMd: String? = null
)
