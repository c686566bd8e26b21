package com.fenvorio.applib.vm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 电池信息
 *
 * @property batteriesCount 电池数量
 * @property isIncluded 是否包含电池
 * @property batteryModel 电池型号
 * @property text 文本
 */
@Serializable
data class ToyInfoBatteryInfo(
    @SerialName("batteries_count")
    val batteriesCount: Long,
    @SerialName("is_included")
    val isIncluded: Long,
    @SerialName("battery_model")
    val batteryModel: Long,
    val text: String
)
