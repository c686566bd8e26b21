package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 限制文案配置文本对象
 */
@Serializable
data class AdminSundryInitConfigResponseDataText(
    /**
     * 新玩法限制文案
     */
    @SerialName("limited_new_toy")
    val limitedNewToy: String? = null,
    /**
     * 用户限制文案
     */
    @SerialName("limited_user")
    val limitedUser: String? = null,
    /**
     * 玩法限制文案
     */
    @SerialName("limited_toy")
    val limitedToy: String? = null,
    @SerialName("ftySource_1")
    val ftySource1: String? = null,
    @SerialName("ftySource_2")
    val ftySource2: String? = null,
    @SerialName("limit_factory_text")
    val limitFactoryText: String? = null,
    @SerialName("current_limit_factory_text")
    val currentLimitFactoryText: String? = null,
)
