package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields left at their defaults, including page 1, are left out of the JSON unless the Json
 * instance enables encodeDefaults; priceBetween, order and keyword use their Kotlin names as keys.
 */
@Serializable
data class ToyCartItemsRequest(
    /**
     * 页码 必填
     */
    val page: Int = 1,

    /**
     * 玩具分类ID
     */
    @SerialName("category_id")
    val categoryId: Int? = null,

    /**
     * 价格区间
     */
    val priceBetween: List<Double?>? = null,

    /**
     * 是否停产 1: 停产 0：未停产
     */
    @SerialName("is_stop")
    val isStop: Int? = null,

    /**
     * 是否推荐玩具 1: 推荐 0：不推荐
     */
    @SerialName("is_recommended_toy")
    val isRecommendedToy: Int? = null,

    /**
     * 是否视频玩具 1:是 0:否
     */
    @SerialName("is_video")
    val isVideo: Int? = null,

    /**
     * 排序
     * 'round_rate' => 入手率
     * 'price' =>价格
     * 'out_rate' => 出倒率
     * 'is_package' => 是否是主题礼
     * 'play_num' => 子弹数量
     */
    val order: String? = null,

    /**
     * 搜索的内容
     */
    val keyword: String? = null

)
