package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 商品数据 */
@Serializable
data class ToyAddToCartRequest(
    @SerialName("toy_ids")
    val toyIds: List<Int>
)
