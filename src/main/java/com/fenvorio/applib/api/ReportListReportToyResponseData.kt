package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 数据
 */
@Serializable
data class ReportListReportToyResponseData(
    val id: Int,
    val name: String? = null,
    @SerialName("article_number")
    val articleNumber: String? = null,
    @SerialName("exworks_price")
    val exworksPrice: Double? = null,
    val time: String? = null,
    @SerialName("created_time")
    val createdTime: String? = null,
    @SerialName("updated_time")
    val updatedTime: String? = null,
    val picture: String? = null,

    @SerialName("is_stop")
    val isStop: Int? = null,

    // 工厂
    @SerialName("factory_name")
    val factoryName: String? = null,

    // 是否热销
    val hot: Int? = null
)
